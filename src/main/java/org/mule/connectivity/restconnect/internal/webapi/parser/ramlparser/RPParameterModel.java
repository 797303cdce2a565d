package org.mule.connectivity.restconnect.internal.webapi.parser.ramlparser;

import java.util.List;
import java.util.stream.Collectors;

import org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType;
import org.mule.connectivity.restconnect.internal.webapi.model.APIParameterModel;
import org.raml.reader.Param;
import org.raml.reader.TypeDecl;

/**
 * Adapts RAML parameters or object properties into the generic parameter model, choosing a default
 * media type from the type.
 */
public class RPParameterModel extends APIParameterModel {

  /**
   * A parameter: the type's display name is preferred to the wire name, and a missing default
   * becomes "".
   */
  public RPParameterModel(Param parameter, ParameterType parameterType, boolean isPassword) {
    this(parameter, parameterType);
    this.defaultValue = parameter.type.defaultValue != null ? parameter.type.defaultValue : "";
    this.isPassword = isPassword;
    this.isRequired = parameter.required;
  }

  /**
   * An object property (a multipart part): default and required stay unset.
   */
  public RPParameterModel(Param property, ParameterType parameterType) {
    this.externalName = property.name;
    this.displayName = property.type.displayName != null && !property.type.displayName.isEmpty()
        ? property.type.displayName : property.name;
    this.description = property.type.description;
    this.parameterType = parameterType;
    this.typeModel = new RPTypeModel(property.type, getDefaultMediaType(property.type));
  }

  static List<APIParameterModel> buildParameters(List<Param> parameters, ParameterType parameterType) {
    return parameters.stream().map(x -> new RPParameterModel(x, parameterType, false)).collect(Collectors.toList());
  }

  private static String getDefaultMediaType(TypeDecl type) {
    switch (type.kind) {
      case "file":
        return "application/octet-stream";
      case "object":
      case "array":
      case "union":
        return "application/json";
      case "schema":
        return RPTypeSchemaModel.isXmlSchema(type) ? "application/xml" : "application/json";
      default:
        return "text/plain";
    }
  }
}
