// Stand-in for the host runtime's provider of repeatable cursors.
package org.mule.runtime.api.streaming;

public interface CursorProvider {

  void close();

  void releaseResources();
}
