package org.mule.connectivity.restconnect.internal.webapi.parser.amf;

import amf.client.model.domain.AnyShape;
import amf.client.model.domain.ArrayShape;
import amf.client.model.domain.NodeShape;
import amf.client.model.domain.SchemaShape;
import amf.client.model.domain.Shape;
import amf.client.model.domain.UnionShape;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.MediaType;

import org.mule.connectivity.restconnect.internal.webapi.model.APITypeSchemaModel;

/**
 * An XSD shape gives its text and first element; a JSON schema shape its text; an object, array
 * or union shape that is not sent as XML the JSON schema rendered from it.
 */
public class AMFTypeSchemaModel extends APITypeSchemaModel {

  private static final Pattern XSD_ELEMENT = Pattern.compile("<(?:\\w+:)?element\\s[^>]*name=\"([^\"]+)\"");

  public AMFTypeSchemaModel(AnyShape shape, MediaType mediaType) {
    if (isXmlSchemaShape(shape)) {
      this.xsdSchema = ((SchemaShape) shape).raw().value();
      Matcher matcher = XSD_ELEMENT.matcher(xsdSchema);
      this.elementName = matcher.find() ? matcher.group(1) : null;
    } else if (shape instanceof SchemaShape || ((shape instanceof NodeShape || shape instanceof ArrayShape
        || shape instanceof UnionShape) && (mediaType == null || !mediaType.getSubtype().contains("xml")))) {
      this.jsonSchema = shape.toJsonSchema();
    }
  }

  public static boolean isXmlSchemaShape(Shape shape) {
    return shape instanceof SchemaShape && ((SchemaShape) shape).raw().nonEmpty()
        && ((SchemaShape) shape).raw().value().trim().startsWith("<");
  }
}
