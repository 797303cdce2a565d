package org.mule.connectivity.restconnect.internal.webapi.model;

/**
 * The schema text of a type: a JSON schema, or an XSD. Both are null when the type has no schema.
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
}
