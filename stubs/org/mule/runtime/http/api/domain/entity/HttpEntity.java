// Stand-in for the host runtime's HTTP message body.
package org.mule.runtime.http.api.domain.entity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Optional;

public interface HttpEntity {

  InputStream getContent();

  /** The length when the body is held in memory. */
  Optional<Long> getBytesLength();

  static HttpEntity of(byte[] bytes) {
    return new HttpEntity() {
      public InputStream getContent() {
        return new ByteArrayInputStream(bytes);
      }

      public Optional<Long> getBytesLength() {
        return Optional.of((long) bytes.length);
      }
    };
  }

  static HttpEntity of(InputStream stream) {
    return new HttpEntity() {
      public InputStream getContent() {
        return stream;
      }

      public Optional<Long> getBytesLength() {
        return Optional.empty();
      }
    };
  }
}
