// Stand-in for the host runtime's XML schema collector: holds schema documents by name.
package org.mule.metadata.xml.api;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class SchemaCollector {

  private final Map<String, InputStream> schemas = new LinkedHashMap<>();

  public static SchemaCollector getInstance() {
    return new SchemaCollector();
  }

  public SchemaCollector addSchema(String name, InputStream schema) {
    schemas.put(name, schema);
    return this;
  }

  Map<String, InputStream> getSchemas() {
    return schemas;
  }
}
