package org.mule.connectivity.restconnect.internal.connectormodel.builder;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.ws.rs.core.MediaType;

import org.apache.commons.lang3.StringUtils;
import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.PartParameter;
import org.mule.connectivity.restconnect.internal.connectormodel.type.ArrayTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.EmptyTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.MultipartTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.ObjectTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.PrimitiveTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.UnionTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.CustomTypeSchema;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.JsonTypeSchema;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.TypeSchema;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.XmlTypeSchema;
import org.mule.connectivity.restconnect.internal.descriptor.model.PartDescriptor;
import org.mule.connectivity.restconnect.internal.webapi.model.APIParameterModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APITypeModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APITypeSchemaModel;

/**
 * Builds connector type definitions from API type models or from schemas a descriptor gives.
 */
public class ConnectorTypeDefinitionBuilder {

  private final ConnectorParameterBuilder parameterBuilder = new ConnectorParameterBuilder(this);

  /**
   * A non-blank custom schema replaces the API type. Returns null when the API type has no type
   * definition class (a nil type).
   */
  public TypeDefinition buildTypeDefinition(APITypeModel typeModel, @Nullable String customSchema, MediaType mediaType)
      throws ModelGenerationException {
    if (StringUtils.isNotBlank(customSchema)) {
      return buildTypeDefinition(customSchema, mediaType);
    }
    Class<? extends TypeDefinition> typeClass = typeModel.getTypeDefinitionClass();
    if (typeClass == null) {
      return null;
    }
    if (typeClass.equals(PrimitiveTypeDefinition.class)) {
      return new PrimitiveTypeDefinition(mediaType, typeModel.getEnumValues(),
                                         typeModel.getPrimitiveTypeModel().getPrimitiveType());
    }
    if (typeClass.equals(EmptyTypeDefinition.class)) {
      return new EmptyTypeDefinition(mediaType);
    }
    if (typeClass.equals(MultipartTypeDefinition.class)) {
      return buildMultipartTypeDefinition(typeModel, mediaType, new ArrayList<>());
    }
    TypeSchema typeSchema = buildTypeSchema(typeModel.getAPITypeSchemaModel(), mediaType);
    if (typeClass.equals(ArrayTypeDefinition.class)) {
      return new ArrayTypeDefinition(mediaType, typeSchema, buildInnerType(typeModel.getInnerType(), mediaType));
    }
    if (typeClass.equals(UnionTypeDefinition.class)) {
      return new UnionTypeDefinition(mediaType, typeSchema);
    }
    return new ObjectTypeDefinition(mediaType, typeSchema);
  }

  /**
   * An object type from a schema text; with no media type, XML when the text starts with '<', else
   * JSON.
   */
  public TypeDefinition buildTypeDefinition(String schema, @Nullable MediaType mediaType) {
    if (mediaType == null) {
      mediaType = APITypeSchemaModel.isXsd(schema) ? MediaType.APPLICATION_XML_TYPE : MediaType.APPLICATION_JSON_TYPE;
    }
    return new ObjectTypeDefinition(mediaType, buildTypeSchema(schema, mediaType));
  }

  /**
   * Each part of the API type, overridden by the part descriptor of the same name, ignoring case.
   */
  public MultipartTypeDefinition buildMultipartTypeDefinition(APITypeModel typeModel, MediaType mediaType,
                                                              List<PartDescriptor> partDescriptors)
      throws ModelGenerationException {
    List<PartParameter> parts = new ArrayList<>();
    for (APIParameterModel part : typeModel.getParts()) {
      PartDescriptor partDescriptor = partDescriptors.stream()
          .filter(x -> part.getExternalName().equalsIgnoreCase(x.getPartName()))
          .findFirst().orElse(null);
      parts.add(parameterBuilder.buildPartParameter(part, partDescriptor));
    }
    return new MultipartTypeDefinition(mediaType, parts);
  }

  /**
   * Items keep their own media type, else take the enclosing one. Items are no
   * enums: the templates give enum classes to whole parameters only.
   */
  private TypeDefinition buildInnerType(APITypeModel innerType, MediaType mediaType) throws ModelGenerationException {
    TypeDefinition inner = innerType == null ? null
        : buildTypeDefinition(innerType, null, innerType.getMediaType() != null ? innerType.getMediaType() : mediaType);
    return inner instanceof PrimitiveTypeDefinition && inner.isEnum()
        ? new PrimitiveTypeDefinition(inner.getMediaType(), null, ((PrimitiveTypeDefinition) inner).getPrimitiveType())
        : inner;
  }

  private static TypeSchema buildTypeSchema(APITypeSchemaModel schemaModel, MediaType mediaType) {
    if (schemaModel == null) {
      return null;
    }
    return buildTypeSchema(APITypeSchemaModel.isXml(mediaType) ? schemaModel.getXsdSchema() : schemaModel.getJsonSchema(), mediaType);
  }

  /**
   * An XSD for XML media types, a JSON schema for JSON ones (or none), else a custom (JSON) schema.
   */
  private static TypeSchema buildTypeSchema(String schema, MediaType mediaType) {
    if (schema == null) {
      return null;
    }
    if (APITypeSchemaModel.isXml(mediaType)) {
      return new XmlTypeSchema(schema);
    }
    return mediaType == null || mediaType.isCompatible(MediaType.APPLICATION_JSON_TYPE) ? new JsonTypeSchema(schema)
        : new CustomTypeSchema(schema);
  }
}
