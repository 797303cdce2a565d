package org.mule.connectivity.restconnect.internal.connectormodel.type.schema;

/**
 * A JSON schema describing a body of another media type than JSON or XML.
 */
public class CustomTypeSchema extends TypeSchema {

  public CustomTypeSchema(String rawSchema) {
    super(rawSchema);
  }
}
