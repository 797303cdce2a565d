// Stand-in for the host runtime's operation result: output, attributes and media type.
package org.mule.runtime.extension.api.runtime.operation;

import java.util.Optional;

import org.mule.runtime.api.metadata.MediaType;

/**
 * Unlike Mule's Result, this stub carries no byte length and no attributes media type.
 */
public final class Result<T, A> {

  private T output;
  private A attributes;
  private MediaType mediaType;

  private Result() {
  }

  public static <T, A> Builder<T, A> builder() {
    return new Builder<>();
  }

  public T getOutput() {
    return output;
  }

  public Optional<A> getAttributes() {
    return Optional.ofNullable(attributes);
  }

  public Optional<MediaType> getMediaType() {
    return Optional.ofNullable(mediaType);
  }

  public static final class Builder<T, A> {

    private final Result<T, A> result = new Result<>();

    public Builder<T, A> output(T output) {
      result.output = output;
      return this;
    }

    public Builder<T, A> attributes(A attributes) {
      result.attributes = attributes;
      return this;
    }

    public Builder<T, A> mediaType(MediaType mediaType) {
      result.mediaType = mediaType;
      return this;
    }

    public Result<T, A> build() {
      return result;
    }
  }
}
