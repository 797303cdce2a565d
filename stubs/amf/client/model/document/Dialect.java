// Stand-in for the AML dialect: reads a dialect YAML (external vocabularies, documents.root.encodes,
// nodeMappings with propertyTerm, range, mandatory, allowMultiple, enum) and builds its instances.
package amf.client.model.document;

import amf.client.model.domain.DialectDomainElement;
import amf.core.model.domain.AmfArray;
import amf.core.model.domain.AmfElement;
import amf.core.model.domain.AmfScalar;
import amf.core.parser.Value;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;
import org.yaml.snakeyaml.nodes.Tag;

public class Dialect {

  private static final Map<String, Dialect> REGISTERED = new ConcurrentHashMap<>();

  private final String header;
  private final String root;
  private final Map<String, Map<String, Property>> nodes = new LinkedHashMap<>();

  private static class Property {

    String uri;
    String range;
    boolean mandatory;
    boolean multiple;
    List<String> values;
  }

  @SuppressWarnings("unchecked")
  private Dialect(Map<String, Object> yaml) {
    header = yaml.get("dialect") + " " + yaml.get("version");
    root = (String) ((Map<String, Map<String, Object>>) yaml.get("documents")).get("root").get("encodes");
    Map<String, String> vocabularies = (Map<String, String>) yaml.get("external");
    ((Map<String, Map<String, Map<String, Map<String, Object>>>>) yaml.get("nodeMappings")).forEach((name, node) -> {
      Map<String, Property> mapping = new LinkedHashMap<>();
      node.get("mapping").forEach((key, term) -> {
        Property property = new Property();
        String[] alias = ((String) term.get("propertyTerm")).split("\\.", 2);
        if (!vocabularies.containsKey(alias[0])) {
          throw new IllegalArgumentException("Unknown vocabulary in " + name + "." + key + ": " + alias[0]);
        }
        property.uri = vocabularies.get(alias[0]) + alias[1];
        property.range = String.valueOf(term.getOrDefault("range", "string"));
        property.mandatory = Boolean.TRUE.equals(term.get("mandatory"));
        property.multiple = Boolean.TRUE.equals(term.get("allowMultiple"));
        if (term.get("enum") != null) {
          property.values = new ArrayList<>();
          ((List<Object>) term.get("enum")).forEach(value -> property.values.add(String.valueOf(value)));
        }
        mapping.put(key, property);
      });
      nodes.put(name, mapping);
    });
  }

  public static Dialect register(String url) throws IOException {
    try (InputStream in = new URL(url).openStream()) {
      Dialect dialect = new Dialect(new Yaml().load(in));
      REGISTERED.put(dialect.header, dialect);
      return dialect;
    }
  }

  /** The registered dialect named by a document's header line (name and version), or null. */
  public static Dialect forHeader(String header) {
    return REGISTERED.get(header);
  }

  public DialectInstance instance(Node document) {
    List<String> violations = new ArrayList<>();
    return new DialectInstance(header, element(root, document, "/", violations), violations);
  }

  private DialectDomainElement element(String type, Node node, String path, List<String> violations) {
    Map<String, Property> mapping = nodes.get(type);
    DialectDomainElement element = new DialectDomainElement(type);
    if (!(node instanceof MappingNode)) {
      violations.add(violation(node, type, path, null, "expected a map"));
      return element;
    }
    Set<String> written = new HashSet<>();
    for (NodeTuple tuple : ((MappingNode) node).getValue()) {
      Node keyNode = tuple.getKeyNode();
      String key = keyNode instanceof ScalarNode ? ((ScalarNode) keyNode).getValue() : String.valueOf(keyNode);
      Property property = mapping.get(key);
      if (property == null) {
        violations.add(violation(keyNode, type, path, key, "unknown key"));
      } else if (!Tag.NULL.equals(tuple.getValueNode().getTag())) {
        written.add(key);
        Object value = value(property, tuple.getValueNode(), type, path, key, violations);
        if (value != null) {
          element.set(key, property.uri, value);
        }
      }
    }
    mapping.forEach((key, property) -> {
      if (property.mandatory && !written.contains(key)) {
        violations.add(violation(node, type, path, key, "mandatory key is missing"));
      }
    });
    return element;
  }

  private Object value(Property property, Node node, String type, String path, String key, List<String> violations) {
    boolean many = node instanceof SequenceNode;
    if (many && !property.multiple) {
      violations.add(violation(node, type, path, key, "expected one value, not a list"));
      return null;
    }
    List<Node> items = many ? ((SequenceNode) node).getValue() : Collections.singletonList(node);
    if (nodes.containsKey(property.range)) {
      List<DialectDomainElement> elements = new ArrayList<>();
      for (int i = 0; i < items.size(); i++) {
        String itemPath = path + (path.endsWith("/") ? "" : "/") + key + (many ? "[" + i + "]" : "");
        elements.add(element(property.range, items.get(i), itemPath, violations));
      }
      return elements;
    }
    List<AmfElement> scalars = new ArrayList<>();
    for (Node item : items) {
      String problem = scalarProblem(property, item);
      if (problem == null) {
        scalars.add(new AmfScalar(((ScalarNode) item).getValue()));
      } else {
        violations.add(violation(item, type, path, key, problem));
      }
    }
    if (property.multiple) {
      return new Value(new AmfArray(scalars));
    }
    return scalars.isEmpty() ? null : scalars.get(0);
  }

  private static String scalarProblem(Property property, Node item) {
    if (!(item instanceof ScalarNode)) {
      return "expected a value of type " + property.range;
    }
    String text = ((ScalarNode) item).getValue();
    boolean fits;
    // Only the boolean and integer ranges are checked here, so any other range, such as number or
    // date, takes any scalar text; the library's validation checks each value against its range's
    // datatype.
    if ("boolean".equals(property.range)) {
      fits = text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false");
    } else if ("integer".equals(property.range)) {
      fits = text.matches("[-+]?\\d{1,9}");
    } else {
      fits = true;
    }
    if (!fits) {
      return "expected a value of type " + property.range + ", got '" + text + "'";
    }
    return property.values == null || property.values.contains(text) ? null
        : "value '" + text + "' is not one of " + property.values;
  }

  private static String violation(Node at, String type, String path, String key, String problem) {
    int line = at == null ? 1 : at.getStartMark().getLine() + 1;
    return "line " + line + ", " + type + " at " + path + (key == null ? "" : ", key '" + key + "'") + ": " + problem;
  }
}
