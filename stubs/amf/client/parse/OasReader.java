// Part of the spec reader stand-in: reads OAS 2 or 3 (JSON or YAML) with swagger-parser, which
// turns OAS 2 into OAS 3, into the web API model.
package amf.client.parse;

import amf.client.model.document.Document;
import amf.client.model.domain.AnyShape;
import amf.client.model.domain.ApiKeySettings;
import amf.client.model.domain.ArrayShape;
import amf.client.model.domain.EndPoint;
import amf.client.model.domain.FileShape;
import amf.client.model.domain.NodeShape;
import amf.client.model.domain.OAuth2Flow;
import amf.client.model.domain.OAuth2Settings;
import amf.client.model.domain.ParametrizedSecurityScheme;
import amf.client.model.domain.Payload;
import amf.client.model.domain.PropertyShape;
import amf.client.model.domain.Request;
import amf.client.model.domain.Response;
import amf.client.model.domain.ScalarNode;
import amf.client.model.domain.ScalarShape;
import amf.client.model.domain.SecurityRequirement;
import amf.client.model.domain.SecurityScheme;
import amf.client.model.domain.Server;
import amf.client.model.domain.Settings;
import amf.client.model.domain.Shape;
import amf.client.model.domain.UnionShape;
import amf.client.model.domain.WebApi;

import com.fasterxml.jackson.databind.JsonNode;

import io.swagger.parser.OpenAPIParser;
import io.swagger.v3.core.util.Json;
import io.swagger.v3.core.util.Yaml;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.oas.models.media.ComposedSchema;
import io.swagger.v3.oas.models.media.Content;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.oas.models.parameters.Parameter;
import io.swagger.v3.oas.models.security.OAuthFlow;
import io.swagger.v3.oas.models.security.OAuthFlows;
import io.swagger.v3.parser.core.models.ParseOptions;
import io.swagger.v3.parser.core.models.SwaggerParseResult;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OasReader {

  private final Map<String, SecurityScheme> schemes = new LinkedHashMap<>();
  private List<String> errors;

  Document read(String url) throws Exception {
    ParseOptions options = new ParseOptions();
    options.setResolve(true);
    options.setResolveFully(true);
    SwaggerParseResult result = new OpenAPIParser().readLocation(url, null, options);
    OpenAPI api = result.getOpenAPI();
    errors = result.getMessages() == null ? new ArrayList<>() : new ArrayList<>(result.getMessages());
    if (api == null || api.getInfo() == null) {
      throw new IllegalArgumentException("Not an OAS document: " + url + " " + errors);
    }
    WebApi webApi = new WebApi(api.getInfo().getTitle(), api.getInfo().getDescription());
    if (api.getServers() != null) {
      api.getServers().forEach(s -> webApi.servers().add(new Server(s.getUrl())));
    }
    if (api.getComponents() != null && api.getComponents().getSecuritySchemes() != null) {
      api.getComponents().getSecuritySchemes().forEach((name, s) -> schemes.put(name, readScheme(name, s)));
    }
    JsonNode raw;
    try (InputStream in = new URL(url).openStream()) {
      raw = Yaml.mapper().readTree(in).path("paths");
    }
    if (api.getPaths() != null) {
      for (Map.Entry<String, PathItem> path : api.getPaths().entrySet()) {
        PathItem item = path.getValue();
        EndPoint endPoint = new EndPoint(path.getKey(), item.getDescription());
        // swagger-parser keeps no method order; the spec's is taken from the raw document
        List<String> order = new ArrayList<>();
        raw.path(path.getKey()).fieldNames().forEachRemaining(order::add);
        List<Map.Entry<PathItem.HttpMethod, Operation>> operations = new ArrayList<>(item.readOperationsMap().entrySet());
        operations.sort(Comparator.comparing(e -> order.indexOf(e.getKey().name().toLowerCase())));
        for (Map.Entry<PathItem.HttpMethod, Operation> op : operations) {
          endPoint.operations().add(readOperation(op.getKey().name().toLowerCase(), path.getKey(), op.getValue(), item, api));
        }
        webApi.endPoints().add(endPoint);
      }
    }
    return new Document(webApi, errors);
  }

  private amf.client.model.domain.Operation readOperation(String method, String path, Operation op, PathItem item, OpenAPI api) {
    amf.client.model.domain.Operation operation = new amf.client.model.domain.Operation(method,
        op.getOperationId(), op.getDescription() != null ? op.getDescription() : op.getSummary());
    List<Parameter> parameters = new ArrayList<>(op.getParameters() == null ? Collections.emptyList() : op.getParameters());
    // Path-item parameters are copied into each operation's request unless the operation has one
    // with the same name and location, so EndPoint.parameters() stays empty; AMF keeps them on the
    // endpoint.
    if (item.getParameters() != null) {
      item.getParameters().stream().filter(p -> parameters.stream()
          .noneMatch(o -> o.getName().equals(p.getName()) && o.getIn().equals(p.getIn()))).forEach(parameters::add);
    }
    Request request = operation.request();
    for (Parameter p : parameters) {
      amf.client.model.domain.Parameter parameter = new amf.client.model.domain.Parameter(p.getName(),
          p.getDescription(), Boolean.TRUE.equals(p.getRequired()), shape(p.getSchema()));
      if ("path".equals(p.getIn())) {
        request.uriParameters().add(parameter);
      } else if ("query".equals(p.getIn())) {
        request.queryParameters().add(parameter);
      } else if ("header".equals(p.getIn())) {
        request.headers().add(parameter);
      }
    }
    if (op.getRequestBody() != null) {
      payloads(op.getRequestBody().getContent(), request.payloads());
    }
    if (op.getResponses() != null) {
      op.getResponses().forEach((code, r) -> {
        Response response = new Response(code);
        payloads(r.getContent(), response.payloads());
        operation.responses().add(response);
      });
    }
    List<io.swagger.v3.oas.models.security.SecurityRequirement> security =
        op.getSecurity() != null ? op.getSecurity() : api.getSecurity();
    if (security != null) {
      for (io.swagger.v3.oas.models.security.SecurityRequirement s : security) {
        SecurityRequirement requirement = new SecurityRequirement();
        for (String name : s.keySet()) {
          if (schemes.containsKey(name)) {
            requirement.schemes().add(new ParametrizedSecurityScheme(schemes.get(name)));
          } else {
            errors.add(method + " " + path + ": unknown security scheme " + name);
          }
        }
        operation.security().add(requirement);
      }
    }
    return operation;
  }

  private static void payloads(Content content, List<Payload> payloads) {
    if (content != null) {
      content.forEach((mediaType, m) -> payloads.add(new Payload(mediaType, shape(m.getSchema()))));
    }
  }

  private static SecurityScheme readScheme(String name, io.swagger.v3.oas.models.security.SecurityScheme s) {
    String type = s.getType() == null ? null : s.getType().toString();
    Settings settings = new Settings();
    if ("apiKey".equals(type)) {
      type = "Api Key";
      settings = new ApiKeySettings(s.getName(), s.getIn() == null ? null : s.getIn().toString());
    } else if ("http".equals(type) && "basic".equalsIgnoreCase(s.getScheme())) {
      type = "Basic Authentication";
    } else if ("http".equals(type) && "digest".equalsIgnoreCase(s.getScheme())) {
      type = "Digest Authentication";
    } else if ("oauth2".equals(type)) {
      type = "OAuth 2.0";
      OAuth2Settings oAuth2Settings = new OAuth2Settings();
      OAuthFlows flows = s.getFlows() == null ? new OAuthFlows() : s.getFlows();
      flow(oAuth2Settings, "authorizationCode", flows.getAuthorizationCode());
      flow(oAuth2Settings, "clientCredentials", flows.getClientCredentials());
      flow(oAuth2Settings, "implicit", flows.getImplicit());
      flow(oAuth2Settings, "password", flows.getPassword());
      settings = oAuth2Settings;
    }
    return new SecurityScheme(name, type, settings);
  }

  private static void flow(OAuth2Settings settings, String name, OAuthFlow f) {
    if (f != null) {
      OAuth2Flow flow = new OAuth2Flow(name, f.getAuthorizationUrl(), f.getTokenUrl());
      if (f.getScopes() != null) {
        f.getScopes().keySet().forEach(scope -> flow.scopes().add(new amf.client.model.domain.Scope(scope)));
      }
      settings.flows().add(flow);
    }
  }

  private static Shape shape(Schema<?> s) {
    if (s == null) {
      return new AnyShape();
    }
    String type = s.getType();
    AnyShape shape;
    // oneOf and anyOf both become a union here, and oneOf wins when both are present; AMF keeps
    // oneOf in xone() and makes only anyOf a union.
    List<Schema> members = s instanceof ComposedSchema ? union((ComposedSchema) s) : null;
    if (members != null && !members.isEmpty()) {
      UnionShape union = new UnionShape();
      members.forEach(m -> union.anyOf().add(shape(m)));
      shape = union;
    } else if ("array".equals(type) || s.getItems() != null) {
      shape = new ArrayShape(shape(s.getItems()));
    } else if ("object".equals(type) || s.getProperties() != null) {
      NodeShape node = new NodeShape();
      if (s.getProperties() != null) {
        s.getProperties().forEach((name, p) -> node.properties().add(new PropertyShape(name, shape(p),
            s.getRequired() != null && s.getRequired().contains(name))));
      }
      shape = node;
    } else if ("string".equals(type) && "binary".equals(s.getFormat())) {
      shape = new FileShape();
    } else if (type != null) {
      shape = new ScalarShape("string".equals(type) ? stringType(s.getFormat()) : type);
    } else {
      shape = new AnyShape();
    }
    if (s.getEnum() != null) {
      s.getEnum().forEach(v -> shape.values().add(new ScalarNode(String.valueOf(v))));
    }
    Object example = s.getExample();
    shape.withDisplayName(s.getTitle()).withDescription(s.getDescription())
        .withDefaultValueStr(s.getDefault() == null ? null : String.valueOf(s.getDefault()))
        .withExample(example == null || example instanceof String ? (String) example : Json.pretty(example));
    return shape;
  }

  private static List<Schema> union(ComposedSchema s) {
    return s.getOneOf() != null ? s.getOneOf() : s.getAnyOf();
  }

  private static String stringType(String format) {
    if ("date".equals(format)) {
      return "date-only";
    }
    return "date-time".equals(format) ? "datetime" : "string";
  }
}
