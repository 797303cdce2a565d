package org.mule.connectivity.restconnect.internal.webapi.model;

import java.util.List;

import javax.ws.rs.core.MediaType;

import org.mule.connectivity.restconnect.internal.connectormodel.type.PrimitiveTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;

/**
 * A type of a parameter or body: its type definition class, media type, schema, example and enum
 * values, with inner, union and part types where they apply.
 */
public abstract class APITypeModel {

  protected Class<? extends TypeDefinition> typeDefinitionClass;
  protected MediaType mediaType;
  protected APITypeSchemaModel apiTypeSchemaModel;
  protected APIPrimitiveTypeModel primitiveTypeModel;
  protected String example;
  protected List<String> enumValues;

  protected APITypeModel() {}

  /**
   * A bare primitive type, with no shape behind it.
   */
  protected APITypeModel(APIPrimitiveTypeModel primitiveTypeModel) {
    this.primitiveTypeModel = primitiveTypeModel;
    this.typeDefinitionClass = PrimitiveTypeDefinition.class;
  }

  public abstract List<APIParameterModel> getParts();

  public abstract APITypeModel getInnerType();

  public abstract List<APITypeModel> getUnionTypes();

  public Class<? extends TypeDefinition> getTypeDefinitionClass() {
    return typeDefinitionClass;
  }

  public MediaType getMediaType() {
    return mediaType;
  }

  public APITypeSchemaModel getAPITypeSchemaModel() {
    return apiTypeSchemaModel;
  }

  public APIPrimitiveTypeModel getPrimitiveTypeModel() {
    return primitiveTypeModel;
  }

  public List<String> getEnumValues() {
    return enumValues;
  }

  /**
   * Null for a blank or malformed media type.
   */
  protected static MediaType getMediaTypeForStringOrNull(String mediaType) {
    try {
      return mediaType == null || mediaType.trim().isEmpty() ? null : MediaType.valueOf(mediaType);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
}
