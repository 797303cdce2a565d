package org.mule.connectivity.restconnect.internal.webapi.parser.ramlparser;

import static org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType.PART;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.MediaType;

import org.mule.connectivity.restconnect.internal.connectormodel.type.ArrayTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.EmptyTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.MultipartTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.ObjectTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.PrimitiveTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.UnionTypeDefinition;
import org.mule.connectivity.restconnect.internal.webapi.model.APIParameterModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APIPrimitiveTypeModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APITypeModel;
import org.raml.reader.TypeDecl;

/**
 * Wraps a RAML type declaration and derives its enum values, media type, schema model and
 * type definition class.
 */
public class RPTypeModel extends APITypeModel {

  private TypeDecl type;

  public RPTypeModel(APIPrimitiveTypeModel primitiveTypeModel) {
    super(primitiveTypeModel);
  }

  public RPTypeModel(TypeDecl type, String mediaType) {
    this.type = type;
    // Null, not an empty list, when no enum values exist.
    this.enumValues = type.enumValues != null && !type.enumValues.isEmpty() ? type.enumValues : null;
    this.mediaType = getMediaTypeForStringOrNull(mediaType);
    this.apiTypeSchemaModel = new RPTypeSchemaModel(type, this.mediaType);
    this.typeDefinitionClass = buildTypeDefinitionClass(this.mediaType);
  }

  /**
   * Same order as the other reader: scalars and files are primitives, a multipart object needs at least
   * one property, nil has no type definition and any is empty.
   */
  private Class<? extends TypeDefinition> buildTypeDefinitionClass(MediaType mediaType) {
    switch (type.kind) {
      case "object":
        return MediaType.MULTIPART_FORM_DATA_TYPE.equals(mediaType) && !type.properties.isEmpty()
            ? MultipartTypeDefinition.class : ObjectTypeDefinition.class;
      case "schema":
        return ObjectTypeDefinition.class;
      case "union":
        return UnionTypeDefinition.class;
      case "array":
        return ArrayTypeDefinition.class;
      case "nil":
        return null;
      case "any":
        return EmptyTypeDefinition.class;
      default:
        this.primitiveTypeModel = new RPPrimitiveTypeModel(type);
        return PrimitiveTypeDefinition.class;
    }
  }

  @Override
  public List<APIParameterModel> getParts() {
    // One PART parameter per property, only for multipart types.
    if (MultipartTypeDefinition.class.equals(typeDefinitionClass)) {
      return type.properties.stream().map(x -> new RPParameterModel(x, PART)).collect(Collectors.toList());
    }
    return Collections.emptyList();
  }

  @Override
  public APITypeModel getInnerType() {
    // Items are built without a media type; an array with no items holds strings.
    if (type != null && type.kind.equals("array")) {
      return type.items != null ? new RPTypeModel(type.items, null)
          : new RPTypeModel(new RPPrimitiveTypeModel(PrimitiveTypeDefinition.PrimitiveType.STRING));
    }
    return null;
  }

  @Override
  public List<APITypeModel> getUnionTypes() {
    if (type != null && type.kind.equals("union")) {
      return type.anyOf.stream().map(x -> new RPTypeModel(x, null)).collect(Collectors.toList());
    }
    return Collections.emptyList();
  }
}
