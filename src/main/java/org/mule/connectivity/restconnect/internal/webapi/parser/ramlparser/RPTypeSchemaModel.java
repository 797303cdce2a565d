/*
 * Derives the schema text for a RAML type. An XSD schema is kept as xsdSchema, and a JSON schema
 * is kept as jsonSchema. Object, array and union types under a non-XML media type are rendered
 * into a draft-04 JSON Schema. Rendering walks the type recursively, filling one Jackson node per
 * type, and stops beyond a fixed depth so that self-referencing types end.
 */
package org.mule.connectivity.restconnect.internal.webapi.parser.ramlparser;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import javax.ws.rs.core.MediaType;

import org.mule.connectivity.restconnect.internal.webapi.model.APITypeSchemaModel;
import org.raml.reader.Param;
import org.raml.reader.TypeDecl;

public class RPTypeSchemaModel extends APITypeSchemaModel {

  /**
   * This one shared mapper both builds nodes and parses embedded schemas.
   */
  private static final ObjectMapper JSON = new ObjectMapper();
  // Stops recursive types.
  private static final int MAX_DEPTH = 16;

  public RPTypeSchemaModel(TypeDecl type, MediaType mediaType) {
    if (isXmlSchema(type)) {
      this.xsdSchema = type.schema;
    } else if (type.kind.equals("schema")) {
      this.jsonSchema = type.schema;
    } else if ((type.kind.equals("object") || type.kind.equals("array") || type.kind.equals("union"))
        && !isXml(mediaType)) {
      ObjectNode root = JSON.createObjectNode();
      root.put("$schema", "http://json-schema.org/draft-04/schema#");
      // Rendering starts at depth 0 on the root node, next to its $schema key.
      render(type, root, 0);
      this.jsonSchema = root.toPrettyString();
    }
  }

  public static boolean isXmlSchema(TypeDecl type) {
    return type.kind.equals("schema") && isXsd(type.schema);
  }

  private static void render(TypeDecl type, ObjectNode node, int depth) {
    // Depth 16 still renders. A node at depth 17 is left as the empty object its parent created,
    // so a self-referencing object ends in empty objects below that level.
    if (type == null || depth > MAX_DEPTH) {
      return;
    }
    switch (type.kind) {
      case "object":
        node.put("type", "object");
        ObjectNode properties = node.putObject("properties");
        ArrayNode required = JSON.createArrayNode();
        for (Param p : type.properties) {
          // Each property becomes a key under properties holding its rendered type. The required
          // array lists only the flagged names and is left out when empty.
          render(p.type, properties.putObject(p.name), depth + 1);
          if (p.required) {
            required.add(p.name);
          }
        }
        if (required.size() > 0) {
          node.set("required", required);
        }
        break;
      case "array":
        node.put("type", "array");
        render(type.items, node.putObject("items"), depth + 1);
        break;
      case "union":
        ArrayNode members = node.putArray("anyOf");
        type.anyOf.forEach(x -> render(x, members.addObject(), depth + 1));
        break;
      case "schema":
        try {
          // The embedded schema's fields are merged into this node. An XSD, or JSON that is not an
          // object, leaves the node empty.
          node.setAll((ObjectNode) JSON.readTree(type.schema));
        } catch (IOException | ClassCastException e) {
          // an XSD has no JSON form
        }
        // Returning here skips the RAML description and enum, so they are never added over the
        // embedded schema.
        return;
      case "file":
        node.put("type", "string").put("format", "binary");
        break;
      case "nil":
        node.put("type", "null");
        // Also returns early: a nil type gets no description or enum.
        return;
      case "any":
        break;
      default:
        String kind = type.kind;
        // Integer, number and boolean keep their kind as the JSON type. Every other scalar becomes
        // a string, and the date and time kinds add a format: for example, datetime becomes string
        // with format date-time.
        boolean plain = kind.equals("integer") || kind.equals("number") || kind.equals("boolean");
        node.put("type", plain ? kind : "string");
        String format = kind.equals("datetime") ? "date-time"
            : kind.equals("date-only") ? "date" : kind.equals("time-only") ? "time" : null;
        if (format != null) {
          node.put("format", format);
        }
    }
    if (type.description != null) {
      node.put("description", type.description);
    }
    if (type.enumValues != null && !type.enumValues.isEmpty()) {
      ArrayNode values = node.putArray("enum");
      type.enumValues.forEach(values::add);
    }
  }
}
