// Stand-in for the host's streaming helper: a stream becomes a repeatable provider over its bytes.
package standin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.mule.runtime.api.streaming.bytes.CursorStreamProvider;
import org.mule.runtime.core.api.util.IOUtils;
import org.mule.runtime.extension.api.runtime.streaming.StreamingHelper;

public class BufferingStreamingHelper implements StreamingHelper {

  @Override
  public Object resolveCursorProvider(Object value) {
    if (!(value instanceof InputStream)) {
      return value;
    }
    byte[] bytes = IOUtils.toByteArray((InputStream) value);
    IOUtils.closeQuietly((InputStream) value);
    return new CursorStreamProvider() {

      @Override
      public InputStream openCursor() {
        return new ByteArrayInputStream(bytes);
      }

      @Override
      public void close() {
        // nothing to close
      }

      @Override
      public void releaseResources() {
        // nothing held
      }
    };
  }
}
