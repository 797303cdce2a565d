package org.mule.connectivity.restconnect.internal.connectormodel.type.schema;

/**
 * A JSON schema for a JSON body.
 */
public class JsonTypeSchema extends TypeSchema {

  public JsonTypeSchema(String rawSchema) {
    super(rawSchema);
  }
}
