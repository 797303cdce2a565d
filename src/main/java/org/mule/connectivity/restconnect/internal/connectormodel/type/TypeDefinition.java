/*
 * The common base for every connector type: a media type, an optional list of enum values and an
 * optional schema. Subclasses decide which of these they fill, and the fields never change after
 * construction.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.type;

import java.util.List;

import javax.ws.rs.core.MediaType;

import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.TypeSchema;

public abstract class TypeDefinition {

  private final MediaType mediaType;
  private final List<String> enumValues;
  private final TypeSchema typeSchema;

  public TypeDefinition(MediaType mediaType, List<String> enumValues, TypeSchema typeSchema) {
    this.mediaType = mediaType;
    this.enumValues = enumValues;
    this.typeSchema = typeSchema;
  }

  /**
   * A plain text string.
   */
  public static TypeDefinition simpleStringType() {
    // Builds a new instance on every call, with no enum values.
    return new PrimitiveTypeDefinition(MediaType.TEXT_PLAIN_TYPE, null, PrimitiveTypeDefinition.PrimitiveType.STRING);
  }

  public MediaType getMediaType() {
    return mediaType;
  }

  public List<String> getEnumValues() {
    return enumValues;
  }

  /**
   * Checks for both null and empty, so an empty list counts the same as having no enum values.
   */
  public boolean isEnum() {
    return enumValues != null && !enumValues.isEmpty();
  }

  /**
   * Null when the type has no schema, as for primitives.
   */
  public TypeSchema getTypeSchema() {
    return typeSchema;
  }
}
