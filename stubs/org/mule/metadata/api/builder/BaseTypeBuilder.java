// Stand-in for the host runtime's metadata type builder (simple types of one format).
package org.mule.metadata.api.builder;

import org.mule.metadata.api.model.MetadataFormat;
import org.mule.metadata.api.model.MetadataType;
import org.mule.metadata.api.model.impl.BaseMetadataType;

public class BaseTypeBuilder {

  private final MetadataFormat format;
  private String kind = "Any";

  private BaseTypeBuilder(MetadataFormat format) {
    this.format = format;
  }

  public static BaseTypeBuilder create(MetadataFormat format) {
    return new BaseTypeBuilder(format);
  }

  private BaseTypeBuilder kind(String kind) {
    this.kind = kind;
    return this;
  }

  /**
   * Each type method returns this same builder, only naming a kind; the host's stringType returns
   * a string-specific builder.
   */
  public BaseTypeBuilder stringType() {
    return kind("String");
  }

  public BaseTypeBuilder numberType() {
    return kind("Number");
  }

  public BaseTypeBuilder integer() {
    return kind("Integer");
  }

  public BaseTypeBuilder booleanType() {
    return kind("Boolean");
  }

  public BaseTypeBuilder dateType() {
    return kind("Date");
  }

  public BaseTypeBuilder localDateTimeType() {
    return kind("LocalDateTime");
  }

  public BaseTypeBuilder localTimeType() {
    return kind("LocalTime");
  }

  public BaseTypeBuilder binaryType() {
    return kind("Binary");
  }

  public BaseTypeBuilder anyType() {
    return kind("Any");
  }

  public MetadataType build() {
    return new BaseMetadataType(format, kind, null, null);
  }
}
