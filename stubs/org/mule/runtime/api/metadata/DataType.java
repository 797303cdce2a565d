// Stand-in for the host runtime's data type, reduced to its media type (with charset).
package org.mule.runtime.api.metadata;

import java.nio.charset.Charset;

public final class DataType {

  /**
   * Unlike the host's, these carry no Java type, so BOOLEAN and STRING look alike.
   */
  public static final DataType BOOLEAN = new DataType(MediaType.ANY);
  public static final DataType STRING = new DataType(MediaType.ANY);

  private final MediaType mediaType;

  private DataType(MediaType mediaType) {
    this.mediaType = mediaType;
  }

  public static Builder builder() {
    return new Builder();
  }

  public MediaType getMediaType() {
    return mediaType;
  }

  public static final class Builder {

    private MediaType mediaType = MediaType.ANY;
    private Charset charset;

    public Builder mediaType(MediaType mediaType) {
      this.mediaType = mediaType;
      return this;
    }

    public Builder charset(Charset charset) {
      this.charset = charset;
      return this;
    }

    public DataType build() {
      return new DataType(charset != null ? mediaType.withCharset(charset) : mediaType);
    }
  }
}
