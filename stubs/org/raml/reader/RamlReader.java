// Stands in for the RAML parser's entry point (org.raml): reads a RAML 1.0 document with SnakeYAML.
package org.raml.reader;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.AbstractConstruct;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.Tag;

/**
 * Reads a RAML 1.0 file, following {@code !include} of RAML/YAML (parsed) and other files (kept as
 * text: JSON schemas, XSDs, examples). Traits, resource types and libraries are not applied.
 */
public class RamlReader {

  private static final List<String> METHODS =
      Arrays.asList("get", "patch", "put", "post", "delete", "options", "head", "trace", "connect");
  private static final List<String> BUILTIN = Arrays.asList("string", "number", "integer", "boolean", "date-only",
      "time-only", "datetime-only", "datetime", "file", "nil", "any", "object", "array");
  private static final Pattern URI_PARAM = Pattern.compile("\\{([^}]+)}");
  private static final ObjectMapper JSON = new ObjectMapper();

  private final List<String> errors = new ArrayList<>();
  private final Map<String, Object> typeSources = new LinkedHashMap<>();
  private final Set<String> started = new HashSet<>();
  private final Api api = new Api();
  private File rootDir;

  private RamlReader() {}

  /** Reads the file; the result holds either validation errors or the API. */
  public static RamlResult read(File file) {
    RamlReader reader = new RamlReader();
    Api api = null;
    try {
      String text = new String(Files.readAllBytes(file.toPath()), UTF_8);
      // Only a root RAML 1.0 header passes here, so documents headed #%RAML 0.8 or #%RAML 1.0
      // Overlay or Extension are rejected, though the RAML parser accepts them.
      if (!text.split("\r?\n", 2)[0].trim().equals("#%RAML 1.0")) {
        reader.errors.add(file.getName() + ": not a RAML 1.0 document (first line must be '#%RAML 1.0')");
      } else {
        reader.rootDir = file.getAbsoluteFile().getParentFile();
        Map<String, Object> root = reader.map(reader.load(text, reader.rootDir), "document");
        reader.api(root);
        api = reader.api;
      }
    } catch (IOException e) {
      reader.errors.add("Cannot read " + file + ": " + e.getMessage());
    } catch (YAMLException e) {
      reader.errors.add(file.getName() + ": invalid YAML: " + e.getMessage());
    } catch (RuntimeException e) {
      reader.errors.add(file.getName() + ": invalid document: " + e);
    }
    return new RamlResult(reader.errors, api);
  }

  private Object load(String text, File dir) {
    return new Yaml(new Loader(dir)).load(text);
  }

  /** Keeps scalars as written (no booleans, numbers or dates) and follows includes. */
  private class Loader extends SafeConstructor {

    Loader(File dir) {
      super(new LoaderOptions());
      AbstractConstruct asText = new AbstractConstruct() {

        @Override
        public Object construct(Node node) {
          return ((ScalarNode) node).getValue();
        }
      };
      for (Tag tag : new Tag[] {Tag.BOOL, Tag.INT, Tag.FLOAT, Tag.TIMESTAMP}) {
        yamlConstructors.put(tag, asText);
      }
      yamlConstructors.put(new Tag("!include"), new AbstractConstruct() {

        @Override
        public Object construct(Node node) {
          return include(dir, ((ScalarNode) node).getValue().trim());
        }
      });
    }
  }

  private Object include(File dir, String name) {
    File file = name.startsWith("/") ? new File(rootDir, name) : new File(dir, name);
    try {
      String text = new String(Files.readAllBytes(file.toPath()), UTF_8);
      String lower = name.toLowerCase();
      return lower.endsWith(".raml") || lower.endsWith(".yaml") || lower.endsWith(".yml")
          ? load(text, file.getParentFile()) : text;
    } catch (IOException e) {
      errors.add("Cannot read included file " + name + ": " + e.getMessage());
    } catch (YAMLException e) {
      errors.add(name + ": invalid YAML: " + e.getMessage());
    }
    return null;
  }

  private void api(Map<String, Object> root) {
    api.title = str(root.get("title"));
    if (api.title == null || api.title.trim().isEmpty()) {
      errors.add("The API has no title");
    }
    api.description = str(root.get("description"));
    api.version = str(root.get("version"));
    // baseUriParameters are not read, and the implicit version parameter of a baseUri is not
    // added, while the RAML parser models both.
    api.baseUri = str(root.get("baseUri"));
    api.mediaTypes.addAll(strings(root.get("mediaType")));
    typeSources.putAll(map(root.get("schemas"), "schemas"));
    typeSources.putAll(map(root.get("types"), "types"));
    for (String name : typeSources.keySet()) {
      TypeDecl placeholder = new TypeDecl();
      placeholder.kind = "any";
      api.types.put(name, placeholder);
    }
    typeSources.keySet().forEach(name -> namedType(name, "types"));
    map(root.get("securitySchemes"), "securitySchemes").forEach((name, v) -> scheme(name, map(v, name)));
    securedBy(root.get("securedBy"), api.securedBy, "API");
    resources(root, null, api.resources);
  }

  private void scheme(String name, Map<String, Object> m) {
    SecurityScheme s = new SecurityScheme();
    s.name = name;
    s.type = str(m.get("type"));
    Map<String, Object> describedBy = map(m.get("describedBy"), name + " describedBy");
    s.headers.addAll(params(describedBy.get("headers"), name + " headers"));
    s.queryParameters.addAll(params(describedBy.get("queryParameters"), name + " queryParameters"));
    Map<String, Object> settings = map(m.get("settings"), name + " settings");
    s.authorizationUri = str(settings.get("authorizationUri"));
    s.accessTokenUri = str(settings.get("accessTokenUri"));
    s.authorizationGrants.addAll(strings(settings.get("authorizationGrants")));
    s.scopes.addAll(strings(settings.get("scopes")));
    if (s.type == null) {
      errors.add("Security scheme " + name + " has no type");
    } else if (s.type.equals("OAuth 2.0") && (s.accessTokenUri == null || s.authorizationGrants.isEmpty())) {
      errors.add("Security scheme " + name + ": OAuth 2.0 needs accessTokenUri and authorizationGrants");
    }
    api.securitySchemes.put(name, s);
  }

  private void resources(Map<String, Object> node, Resource parent, List<Resource> into) {
    node.forEach((key, value) -> {
      if (!key.startsWith("/")) {
        return;
      }
      Resource r = new Resource();
      r.path = (parent != null ? parent.path : "") + key;
      Map<String, Object> m = map(value, r.path);
      r.description = str(m.get("description"));
      r.uriParameters.addAll(params(m.get("uriParameters"), r.path));
      implicitParams(r.uriParameters, key);
      securedBy(m.get("securedBy"), r.securedBy, r.path);
      m.forEach((k, v) -> {
        if (METHODS.contains(k)) {
          r.methods.add(method(k, map(v, k + " " + r.path), r));
        }
      });
      into.add(r);
      resources(m, r, r.resources);
    });
  }

  private Method method(String name, Map<String, Object> m, Resource resource) {
    String where = name + " " + resource.path;
    Method method = new Method();
    method.method = name;
    method.resource = resource;
    // An undeclared displayName stays null here, whereas RAML 1.0 defaults it to the method's key.
    method.displayName = str(m.get("displayName"));
    method.description = str(m.get("description"));
    method.queryParameters.addAll(params(m.get("queryParameters"), where));
    method.headers.addAll(params(m.get("headers"), where));
    bodies(m.get("body"), method.body, where);
    map(m.get("responses"), where + " responses").forEach((code, v) -> {
      Response response = new Response();
      response.code = code;
      Map<String, Object> rm = map(v, where + " " + code);
      // Only the body of a response is read, so the response headers and descriptions that RAML
      // 1.0 declares are dropped.
      bodies(rm.get("body"), response.body, where + " " + code);
      method.responses.add(response);
    });
    securedBy(m.get("securedBy"), method.securedBy, where);
    return method;
  }

  @SuppressWarnings("unchecked")
  private void bodies(Object body, Map<String, TypeDecl> into, String where) {
    if (body == null) {
      return;
    }
    if (body instanceof Map && ((Map<String, Object>) body).keySet().stream().anyMatch(k -> k.contains("/"))) {
      map(body, where).forEach((mediaType, decl) -> into.put(mediaType, type(decl, "any", where + " " + mediaType)));
    } else {
      TypeDecl type = type(body, "any", where + " body");
      if (api.mediaTypes.isEmpty()) {
        into.put(null, type);
      }
      api.mediaTypes.forEach(mediaType -> into.put(mediaType, type));
    }
  }

  private void securedBy(Object value, List<SecurityScheme> into, String where) {
    for (Object o : value instanceof List ? (List<?>) value : strings(value)) {
      // For a parameterized reference such as {oauth: {scopes: [...]}}, only the scheme name is
      // kept and its parameters are dropped.
      String name = o instanceof Map ? str(((Map<?, ?>) o).keySet().iterator().next()) : str(o);
      if (name == null || name.equals("null")) {
        into.add(null);
      } else if (api.securitySchemes.containsKey(name)) {
        into.add(api.securitySchemes.get(name));
      } else {
        errors.add(where + ": unknown security scheme " + name);
      }
    }
  }

  private List<Param> params(Object value, String where) {
    List<Param> list = new ArrayList<>();
    map(value, where).forEach((key, decl) -> {
      boolean optionalMark = key.endsWith("?");
      String name = optionalMark ? key.substring(0, key.length() - 1) : key;
      Object required = decl instanceof Map ? ((Map<?, ?>) decl).get("required") : null;
      list.add(new Param(name, required != null ? Boolean.parseBoolean(str(required)) : !optionalMark,
                         type(decl, "string", where + " " + name)));
    });
    return list;
  }

  private void implicitParams(List<Param> params, String uri) {
    Matcher matcher = URI_PARAM.matcher(uri);
    while (matcher.find()) {
      String name = matcher.group(1);
      if (params.stream().noneMatch(p -> p.name.equals(name))) {
        params.add(new Param(name, true, builtin("string")));
      }
    }
  }

  /** A type declaration: null (the default kind), a type expression, a schema text or a map of facets. */
  @SuppressWarnings("unchecked")
  private TypeDecl type(Object decl, String defaultKind, String where) {
    if (decl == null) {
      return builtin(defaultKind);
    }
    if (!(decl instanceof Map)) {
      return expression(str(decl), where);
    }
    Map<String, Object> m = (Map<String, Object>) decl;
    Object base = m.containsKey("type") ? m.get("type") : m.get("schema");
    // With multiple inheritance only the first listed parent is used, whereas RAML 1.0 combines
    // all of them.
    if (base instanceof List) {
      base = ((List<?>) base).isEmpty() ? null : ((List<?>) base).get(0);
    }
    TypeDecl parent = base instanceof Map ? type(base, defaultKind, where)
        : base != null ? expression(str(base), where)
        : builtin(m.containsKey("properties") ? "object" : m.containsKey("items") ? "array" : defaultKind);
    if (m.keySet().stream().allMatch(k -> k.equals("type") || k.equals("schema") || k.equals("required"))) {
      return parent;
    }
    // Only displayName, description, default, enum, example, properties and items are kept, and
    // other facets such as pattern, minLength or minimum are dropped.
    TypeDecl t = parent.copy();
    if (m.containsKey("displayName")) {
      t.displayName = str(m.get("displayName"));
    }
    if (m.containsKey("description")) {
      t.description = str(m.get("description"));
    }
    if (m.containsKey("default")) {
      t.defaultValue = str(m.get("default"));
    }
    if (m.containsKey("enum")) {
      t.enumValues = strings(m.get("enum"));
    }
    if (m.containsKey("example")) {
      t.example = str(m.get("example"));
    } else if (m.get("examples") instanceof Map && !((Map<?, ?>) m.get("examples")).isEmpty()) {
      Object first = ((Map<?, ?>) m.get("examples")).values().iterator().next();
      t.example = str(first instanceof Map && ((Map<?, ?>) first).containsKey("value") ? ((Map<?, ?>) first).get("value")
          : first);
    }
    if (m.containsKey("properties")) {
      t.properties = new ArrayList<>(t.properties);
      for (Param p : params(m.get("properties"), where)) {
        t.properties.removeIf(old -> old.name.equals(p.name));
        t.properties.add(p);
      }
    }
    if (m.containsKey("items")) {
      t.items = type(m.get("items"), "string", where + " items");
    }
    return t;
  }

  private TypeDecl expression(String text, String where) {
    String s = text.trim();
    if (s.startsWith("{") || s.startsWith("<")) {
      TypeDecl t = builtin("schema");
      t.schema = text;
      return t;
    }
    List<String> parts = new ArrayList<>();
    int depth = 0;
    int start = 0;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      depth += c == '(' ? 1 : c == ')' ? -1 : 0;
      if (c == '|' && depth == 0) {
        parts.add(s.substring(start, i));
        start = i + 1;
      }
    }
    if (start > 0) {
      parts.add(s.substring(start));
      TypeDecl union = builtin("union");
      parts.forEach(part -> union.anyOf.add(expression(part, where)));
      return union;
    }
    if (s.endsWith("[]")) {
      TypeDecl array = builtin("array");
      array.items = expression(s.substring(0, s.length() - 2), where);
      return array;
    }
    if (s.startsWith("(") && s.endsWith(")")) {
      return expression(s.substring(1, s.length() - 1), where);
    }
    // The RAML 1.0 nil shorthand (string? for string | nil) is not understood here and ends as an
    // unknown type error.
    return BUILTIN.contains(s) ? builtin(s) : namedType(s, where);
  }

  private TypeDecl namedType(String name, String where) {
    TypeDecl t = api.types.get(name);
    if (t == null) {
      errors.add(where + ": unknown type " + name);
      return builtin("any");
    }
    if (started.add(name)) {
      TypeDecl declared = type(typeSources.get(name), "string", name);
      t.setFrom(declared);
    }
    return t;
  }

  private static TypeDecl builtin(String kind) {
    TypeDecl t = new TypeDecl();
    t.kind = kind;
    return t;
  }

  @SuppressWarnings("unchecked")
  private Map<String, Object> map(Object value, String where) {
    if (value instanceof Map) {
      return (Map<String, Object>) value;
    }
    if (value != null) {
      errors.add(where + ": expected a map");
    }
    return Collections.emptyMap();
  }

  private static List<String> strings(Object value) {
    List<String> list = new ArrayList<>();
    if (value instanceof List) {
      ((List<?>) value).forEach(v -> list.add(str(v)));
    } else if (value != null) {
      list.add(str(value));
    }
    return list;
  }

  private static String str(Object value) {
    if (value == null || value instanceof String) {
      return (String) value;
    }
    try {
      return JSON.writeValueAsString(value);
    } catch (JsonProcessingException e) {
      return value.toString();
    }
  }
}
