/*
 * Picks the schema text for an AMF shape. A schema shape holding XSD keeps its raw text as
 * xsdSchema. Any other schema shape gets AMF's JSON Schema rendering, as do object, array and
 * union shapes under a non-XML media type. All other shapes leave both unset.
 */
package org.mule.connectivity.restconnect.internal.webapi.parser.amf;

import amf.client.model.domain.AnyShape;
import amf.client.model.domain.ArrayShape;
import amf.client.model.domain.NodeShape;
import amf.client.model.domain.SchemaShape;
import amf.client.model.domain.Shape;
import amf.client.model.domain.UnionShape;

import javax.ws.rs.core.MediaType;

import org.mule.connectivity.restconnect.internal.webapi.model.APITypeSchemaModel;

public class AMFTypeSchemaModel extends APITypeSchemaModel {

  public AMFTypeSchemaModel(AnyShape shape, MediaType mediaType) {
    if (isXmlSchemaShape(shape)) {
      this.xsdSchema = ((SchemaShape) shape).raw().value();
    } else if (shape instanceof SchemaShape || ((shape instanceof NodeShape || shape instanceof ArrayShape
        || shape instanceof UnionShape) && !isXml(mediaType))) {
      this.jsonSchema = shape.toJsonSchema();
    }
  }

  /**
   * True only for schema shapes whose raw text isXsd recognises.
   */
  public static boolean isXmlSchemaShape(Shape shape) {
    return shape instanceof SchemaShape && isXsd(((SchemaShape) shape).raw().value());
  }
}
