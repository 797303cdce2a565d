// Stand-in for the host runtime's data type: a Java type plus a media type (with charset).
package org.mule.runtime.api.metadata;

import java.nio.charset.Charset;

public final class DataType {

  public static final DataType BOOLEAN = new DataType(Boolean.class, MediaType.ANY);
  public static final DataType STRING = new DataType(String.class, MediaType.ANY);
  public static final DataType OBJECT = new DataType(Object.class, MediaType.ANY);

  private final Class<?> type;
  private final MediaType mediaType;

  private DataType(Class<?> type, MediaType mediaType) {
    this.type = type;
    this.mediaType = mediaType;
  }

  public static Builder builder() {
    return new Builder();
  }

  public Class<?> getType() {
    return type;
  }

  public MediaType getMediaType() {
    return mediaType;
  }

  public static final class Builder {

    private Class<?> type = Object.class;
    private MediaType mediaType = MediaType.ANY;
    private Charset charset;

    public Builder type(Class<?> type) {
      this.type = type;
      return this;
    }

    public Builder mediaType(MediaType mediaType) {
      this.mediaType = mediaType;
      return this;
    }

    public Builder charset(Charset charset) {
      this.charset = charset;
      return this;
    }

    public DataType build() {
      return new DataType(type, charset != null ? mediaType.withCharset(charset) : mediaType);
    }
  }
}
