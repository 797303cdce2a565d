// Stand-in for the host runtime's value with its data type.
package org.mule.runtime.api.metadata;

public final class TypedValue<T> {

  private final T value;
  private final DataType dataType;

  public TypedValue(T value, DataType dataType) {
    this.value = value;
    this.dataType = dataType;
  }

  public static <T> TypedValue<T> of(T value) {
    return new TypedValue<>(value, DataType.builder().build());
  }

  public T getValue() {
    return value;
  }

  public DataType getDataType() {
    return dataType;
  }
}
