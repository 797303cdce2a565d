/*
 * Builds API parameter models from AMF data through three constructors: from a declared Parameter,
 * from an object property shape, and from a bare name plus a primitive type model. The first two
 * wrap the schema in an AMFTypeModel whose media type comes from getDefaultMediaType.
 */
package org.mule.connectivity.restconnect.internal.webapi.parser.amf;

import amf.client.model.domain.AnyShape;
import amf.client.model.domain.ArrayShape;
import amf.client.model.domain.FileShape;
import amf.client.model.domain.NodeShape;
import amf.client.model.domain.Parameter;
import amf.client.model.domain.PropertyShape;
import amf.client.model.domain.SchemaShape;
import amf.client.model.domain.Shape;
import amf.client.model.domain.UnionShape;

import org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType;
import org.mule.connectivity.restconnect.internal.webapi.model.APIParameterModel;

public class AMFParameterModel extends APIParameterModel {

  public AMFParameterModel(Parameter parameter, ParameterType parameterType, boolean isPassword) {
    this.externalName = parameter.parameterName().value();
    this.displayName = buildDisplayName(parameter);
    this.parameterType = parameterType;
    // Empty string, not null, when the schema declares no default.
    this.defaultValue = buildDefaultValue(parameter);
    this.description = parameter.description().value();
    this.isPassword = isPassword;
    this.isRequired = parameter.required().value_2();
    this.typeModel = new AMFTypeModel((AnyShape) parameter.schema(), getDefaultMediaType(parameter.schema()));
  }

  /**
   * Falls back to the parameter name when the schema has no display name.
   */
  private String buildDisplayName(Parameter parameter) {
    return !parameter.schema().displayName().isNullOrEmpty() ? parameter.schema().displayName().value() :
        parameter.parameterName().value();
  }

  /**
   * Sets no default value, required flag or password flag, unlike the Parameter constructor.
   */
  public AMFParameterModel(PropertyShape propertyShape, ParameterType parameterType) {
    // The external name is the last segment of the shape id, e.g. an id ending in
    // "/properties/userId" gives "userId".
    this.externalName = propertyShape.id().substring(propertyShape.id().lastIndexOf('/') + 1);
    // Display name falls back from the property to its range, then to the external name; the
    // description likewise falls back to the range.
    this.displayName = propertyShape.displayName().nonEmpty() ? propertyShape.displayName().value()
        : (propertyShape.range().displayName().nonEmpty() ? propertyShape.range().displayName().value() : externalName);
    this.description =
        propertyShape.description().nonEmpty() ? propertyShape.description().value() : propertyShape.range().description().value();
    this.parameterType = parameterType;
    this.typeModel = new AMFTypeModel((AnyShape) propertyShape.range(), getDefaultMediaType(propertyShape.range()));
  }

  /**
   * The name serves as both external and display name.
   */
  public AMFParameterModel(String name, ParameterType parameterType, AMFPrimitiveTypeModel primitiveTypeModel) {
    this.externalName = name;
    this.displayName = externalName;
    this.parameterType = parameterType;
    this.typeModel = new AMFTypeModel(primitiveTypeModel);
  }

  private String buildDefaultValue(Parameter parameter) {
    return parameter.schema().defaultValueStr().nonEmpty() ? parameter.schema().defaultValueStr().value() : "";
  }

  /**
   * File shapes are binary, object, array and union shapes JSON, schema shapes XML or JSON by
   * their content, and any other shape, such as a scalar shape, plain text.
   */
  private String getDefaultMediaType(Shape shape) {
    if (shape instanceof FileShape) {
      return "application/octet-stream";
    } else if (shape instanceof NodeShape || shape instanceof ArrayShape || shape instanceof UnionShape) {
      return "application/json";
    } else if (shape instanceof SchemaShape) {
      if (AMFTypeSchemaModel.isXmlSchemaShape(shape)) {
        return "application/xml";
      } else {
        return "application/json";
      }
    } else {
      return "text/plain";
    }
  }
}
