// Part of the spec reader stand-in: reads RAML 1.0 through the org.raml stand-in into the web API
// model; its errors become the document's violations. Endpoints come depth first in document
// order, each with its ancestors' URI parameters.
package amf.client.parse;

import amf.client.model.document.Document;
import amf.client.model.domain.AnyShape;
import amf.client.model.domain.ArrayShape;
import amf.client.model.domain.EndPoint;
import amf.client.model.domain.FileShape;
import amf.client.model.domain.NilShape;
import amf.client.model.domain.NodeShape;
import amf.client.model.domain.OAuth2Flow;
import amf.client.model.domain.OAuth2Settings;
import amf.client.model.domain.Operation;
import amf.client.model.domain.Parameter;
import amf.client.model.domain.ParametrizedSecurityScheme;
import amf.client.model.domain.Payload;
import amf.client.model.domain.PropertyShape;
import amf.client.model.domain.Response;
import amf.client.model.domain.ScalarNode;
import amf.client.model.domain.ScalarShape;
import amf.client.model.domain.SchemaShape;
import amf.client.model.domain.Scope;
import amf.client.model.domain.SecurityRequirement;
import amf.client.model.domain.SecurityScheme;
import amf.client.model.domain.Server;
import amf.client.model.domain.Settings;
import amf.client.model.domain.Shape;
import amf.client.model.domain.UnionShape;
import amf.client.model.domain.WebApi;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.raml.reader.Api;
import org.raml.reader.Method;
import org.raml.reader.Param;
import org.raml.reader.RamlResult;
import org.raml.reader.Resource;
import org.raml.reader.TypeDecl;

class RamlReader {

  private final Map<TypeDecl, Shape> shapes = new IdentityHashMap<>();
  private final Map<org.raml.reader.SecurityScheme, SecurityScheme> schemes = new IdentityHashMap<>();
  private Api api;

  Document read(String url) {
    // Only file: URLs work here, since File rejects a URI of any other scheme with an
    // IllegalArgumentException, while the library's parser also loads specs over HTTP.
    RamlResult result = org.raml.reader.RamlReader.read(new File(URI.create(url)));
    if (result.api == null) {
      throw new IllegalArgumentException("Not a RAML 1.0 document " + url + ": " + String.join("; ", result.errors));
    }
    api = result.api;
    WebApi webApi = new WebApi(api.title, api.description);
    if (api.baseUri != null) {
      webApi.servers().add(new Server(api.version == null ? api.baseUri : api.baseUri.replace("{version}", api.version)));
    }
    api.resources.forEach(r -> endPoints(r, new ArrayList<>(), webApi.endPoints()));
    return new Document(webApi, result.errors);
  }

  private void endPoints(Resource resource, List<Parameter> parentParameters, List<EndPoint> endPoints) {
    EndPoint endPoint = new EndPoint(resource.path, resource.description);
    endPoint.parameters().addAll(parentParameters);
    resource.uriParameters.forEach(p -> endPoint.parameters().add(parameter(p)));
    endPoint.security().addAll(security(resource.securedBy));
    for (Method method : resource.methods) {
      Operation operation = new Operation(method.method, method.displayName != null ? method.displayName : method.method,
          method.description);
      method.queryParameters.forEach(p -> operation.request().queryParameters().add(parameter(p)));
      method.headers.forEach(p -> operation.request().headers().add(parameter(p)));
      method.body.forEach((mediaType, type) -> operation.request().payloads().add(new Payload(mediaType, shape(type))));
      for (org.raml.reader.Response r : method.responses) {
        Response response = new Response(r.code);
        r.body.forEach((mediaType, type) -> response.payloads().add(new Payload(mediaType, shape(type))));
        operation.responses().add(response);
      }
      // the API's schemes secure methods that neither they nor their resource secure
      operation.security().addAll(security(!method.securedBy.isEmpty() ? method.securedBy
          : resource.securedBy.isEmpty() ? api.securedBy : new ArrayList<>()));
      endPoint.operations().add(operation);
    }
    endPoints.add(endPoint);
    resource.resources.forEach(r -> endPoints(r, endPoint.parameters(), endPoints));
  }

  private List<SecurityRequirement> security(List<org.raml.reader.SecurityScheme> securedBy) {
    List<SecurityRequirement> requirements = new ArrayList<>();
    for (org.raml.reader.SecurityScheme s : securedBy) {
      SecurityRequirement requirement = new SecurityRequirement();
      requirement.schemes().add(new ParametrizedSecurityScheme(s == null ? null : schemes.computeIfAbsent(s, this::scheme)));
      requirements.add(requirement);
    }
    return requirements;
  }

  private SecurityScheme scheme(org.raml.reader.SecurityScheme s) {
    Settings settings = new Settings();
    if ("OAuth 2.0".equals(s.type)) {
      OAuth2Settings oAuth2Settings = new OAuth2Settings();
      for (String grant : s.authorizationGrants) {
        OAuth2Flow flow = new OAuth2Flow(grant.equals("authorization_code") ? "authorizationCode"
            : grant.equals("client_credentials") ? "clientCredentials" : grant, s.authorizationUri, s.accessTokenUri);
        s.scopes.forEach(scope -> flow.scopes().add(new Scope(scope)));
        oAuth2Settings.flows().add(flow);
      }
      settings = oAuth2Settings;
    }
    SecurityScheme scheme = new SecurityScheme(s.name, s.type, settings);
    s.headers.forEach(p -> scheme.headers().add(parameter(p)));
    s.queryParameters.forEach(p -> scheme.queryParameters().add(parameter(p)));
    return scheme;
  }

  private Parameter parameter(Param p) {
    return new Parameter(p.name, p.type.description, p.required, shape(p.type));
  }

  /** Shapes are shared per declaration, so recursive types give cyclic shapes. */
  private Shape shape(TypeDecl t) {
    if (t == null || t.kind == null) {
      return new AnyShape();
    }
    Shape shape = shapes.get(t);
    if (shape != null) {
      return shape;
    }
    switch (t.kind) {
      case "object":
        NodeShape node = new NodeShape();
        shapes.put(t, node);
        t.properties.forEach(p -> node.properties().add(new PropertyShape(p.name, shape(p.type), p.required)));
        shape = node;
        break;
      case "array":
        shape = new ArrayShape(shape(t.items));
        break;
      case "union":
        UnionShape union = new UnionShape();
        shapes.put(t, union);
        t.anyOf.forEach(m -> union.anyOf().add(shape(m)));
        shape = union;
        break;
      case "schema":
        shape = new SchemaShape(t.schema);
        break;
      case "file":
        shape = new FileShape();
        break;
      case "nil":
        shape = new NilShape();
        break;
      case "any":
        shape = new AnyShape();
        break;
      default:
        shape = new ScalarShape(t.kind);
    }
    shapes.put(t, shape);
    if (t.enumValues != null) {
      for (String v : t.enumValues) {
        shape.values().add(new ScalarNode(v));
      }
    }
    return shape.withDisplayName(t.displayName).withDescription(t.description)
        .withDefaultValueStr(t.defaultValue).withExample(t.example);
  }
}
