// Stand-in for the host runtime's provider of repeatable byte streams.
package org.mule.runtime.api.streaming.bytes;

import java.io.InputStream;

import org.mule.runtime.api.streaming.CursorProvider;

public interface CursorStreamProvider extends CursorProvider {

  InputStream openCursor();
}
