// Stand-in for the host runtime's JSON schema type loader: reads the schema with Jackson into
// object, array and simple types of JSON format.
package org.mule.metadata.json.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.mule.metadata.api.model.MetadataFormat;
import org.mule.metadata.api.model.MetadataType;
import org.mule.metadata.api.model.impl.BaseMetadataType;

public class JsonTypeLoader {

  private final String schema;

  public JsonTypeLoader(String schema) {
    this.schema = schema;
  }

  /** The identifier is unused: the schema's root is loaded. */
  public Optional<MetadataType> load(String typeIdentifier) {
    try {
      return Optional.of(toType(new ObjectMapper().readTree(schema)));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static MetadataType toType(JsonNode node) {
    String type = node.path("type").asText(node.has("properties") ? "object" : "any");
    if (type.equals("object")) {
      Map<String, MetadataType> fields = new LinkedHashMap<>();
      node.path("properties").fields().forEachRemaining(e -> fields.put(e.getKey(), toType(e.getValue())));
      return new BaseMetadataType(MetadataFormat.JSON, "Object", fields, null);
    }
    if (type.equals("array")) {
      return new BaseMetadataType(MetadataFormat.JSON, "Array", null, toType(node.path("items")));
    }
    return new BaseMetadataType(MetadataFormat.JSON, Character.toUpperCase(type.charAt(0)) + type.substring(1), null, null);
  }
}
