// Stand-in for the host runtime's streaming helper.
package org.mule.runtime.extension.api.runtime.streaming;

public interface StreamingHelper {

  /** Gives a repeatable provider for a stream; other values come back as they are. */
  Object resolveCursorProvider(Object value);
}
