package org.mule.connectivity.restconnect.internal.webapi.model;

import javax.ws.rs.core.MediaType;

/**
 * The schema text of a type: an XSD type gives its text; a JSON schema type its text; an object,
 * array or union type that is not sent as XML the JSON schema rendered from it. Both are null when
 * the type has no schema.
 */
public abstract class APITypeSchemaModel {

  protected String jsonSchema;
  protected String xsdSchema;

  public String getJsonSchema() {
    return jsonSchema;
  }

  public String getXsdSchema() {
    return xsdSchema;
  }

  /**
   * Schema text is an XSD when it starts with a tag.
   */
  public static boolean isXsd(String schema) {
    return schema != null && schema.trim().startsWith("<");
  }

  public static boolean isXml(MediaType mediaType) {
    return mediaType != null && mediaType.getSubtype().contains("xml");
  }
}
