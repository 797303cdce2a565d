/*
 * Tests that ConnectorModelBuilder merges a RAML spec with a connector descriptor into a
 * ConnectorModel. Most tests go through build, which copies the shop.raml spec and the default
 * descriptor.yaml from the classpath into a temporary folder, writes an order.json schema next to
 * them, and can overwrite the descriptor with HEADER plus a given body before both are parsed.
 * Each test then finds operations by internal name and checks names, Maven coordinates,
 * parameters, media types, base URIs, multipart parts, paginations and security schemes. One test
 * writes its own XSD, RAML, OAS and descriptor files and runs them through both the AMF and the
 * RAML-parser models. Invalid descriptors must end in a ModelGenerationException.
 */
package org.mule.connectivity.restconnect.internal.connectormodel;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mule.connectivity.restconnect.api.SpecFormat;
import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.connectormodel.builder.ConnectorModelBuilder;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.Pagination;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.Parameter;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.PartParameter;
import org.mule.connectivity.restconnect.internal.connectormodel.security.ConnectorSecurityScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.OAuth2Scheme;
import org.mule.connectivity.restconnect.internal.connectormodel.type.MultipartTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.CustomTypeSchema;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.JsonTypeSchema;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.XmlTypeSchema;
import org.mule.connectivity.restconnect.internal.descriptor.parser.DescriptorParser;
import org.mule.connectivity.restconnect.internal.webapi.model.APIModel;
import org.mule.connectivity.restconnect.internal.webapi.parser.amf.AMFAPIModel;
import org.mule.connectivity.restconnect.internal.webapi.parser.ramlparser.RPAPIModel;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder.QueryParamFormat;

public class ConnectorModelBuilderTest {

  /**
   * Every descriptor body given to build is appended to this text, so a body must start at top
   * level and must not repeat apiSpec; the spec URL is relative to the descriptor's folder, where
   * build copies shop.raml.
   */
  private static final String HEADER = "#%Rest Connect Connector Descriptor 1.0\napiSpec:\n  url: shop.raml\n";
  /**
   * Endpoint fragment that marks POST on /items/{itemId}/image as a void operation; it ends in
   * "operations:" plus one entry, so another "  - path:" entry can follow it directly.
   */
  private static final String VOID_IMAGE = "endpoints:\n  - path: /items/{itemId}/image\n    operations:\n"
      + "      - {method: post, voidOperation: true}\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Recreates the whole fixture on each call, because some tests call build more than once in the
   * same temporary folder.
   */
  private ConnectorModel build(String descriptor) throws Exception {
    Path dir = folder.getRoot().toPath();
    // REPLACE_EXISTING is needed on the second and later calls, when the files already exist and a
    // plain copy would throw.
    for (String file : Arrays.asList("shop.raml", "descriptor.yaml")) {
      Files.copy(getClass().getResourceAsStream("/connectormodel/" + file), dir.resolve(file),
                 StandardCopyOption.REPLACE_EXISTING);
    }
    // Written next to the spec so that descriptors can name it by relative path; its "order" title
    // is what the create-orders input schema is checked for.
    Files.write(dir.resolve("order.json"), "{\"title\": \"order\"}".getBytes(StandardCharsets.UTF_8));
    Path descriptorPath = dir.resolve("descriptor.yaml");
    // With null the copied classpath descriptor.yaml is parsed unchanged.
    if (descriptor != null) {
      Files.write(descriptorPath, (HEADER + descriptor).getBytes(StandardCharsets.UTF_8));
    }
    // The spec and descriptor are parsed separately and only then merged; the folder string is
    // given as the base for resolving relative references.
    return new ConnectorModelBuilder().buildConnectorModel(
        new AMFAPIModel(dir.resolve("shop.raml").toFile(), dir.toString(), SpecFormat.RAML, false),
        DescriptorParser.parseConnectorDescriptor(descriptorPath));
  }

  /**
   * Takes the first operation with the given internal name; if none matches, get() throws
   * NoSuchElementException and the test fails.
   */
  private static ConnectorOperation operation(ConnectorModel model, String internalName) {
    return model.getOperations().stream().filter(x -> x.getInternalName().equals(internalName)).findFirst().get();
  }

  @Test
  public void buildsConnectorFromSpecAndDescriptor() throws Exception {
    // null keeps the full descriptor from the resources.
    ConnectorModel model = build(null);
    assertEquals("Shop", model.getConnectorName());
    // The three coordinates are joined so one assertion shows the whole group:artifact:version
    // triple.
    assertEquals("com.example:shop-connector:2.0.0",
                 model.getMvnGroupId() + ":" + model.getMvnArtifactId() + ":" + model.getMvnVersion());
    assertEquals("com.mulesoft.connectors.shop", model.getBasePackage());
    // The operations come out in this order, one for each method and path, with names built from
    // both, as in "get-orders-by-order-id" for GET on the orders item path.
    assertEquals(Arrays.asList("list-orders", "create-orders", "get-orders-by-order-id", "delete-orders-by-order-id",
                               "get-items", "create-items-image-by-item-id", "get-ping"),
                 model.getOperations().stream().map(ConnectorOperation::getInternalName).collect(toList()));
  }

  @Test
  public void descriptorOverridesElseApiAndDefaults() throws Exception {
    ConnectorModel model = build(null);
    // The first half checks values the full descriptor sets against what the spec says; the second
    // half, from the rebuild below, checks what is used when the descriptor says nothing.
    ConnectorOperation list = operation(model, "list-orders");
    assertEquals(Arrays.asList("Offset", "Order Tags"),
                 list.getQueryParameters().stream().map(Parameter::getDisplayName).collect(toList()));
    assertEquals(Arrays.asList("Orders to skip", "Tags to match"),
                 list.getQueryParameters().stream().map(Parameter::getDescription).collect(toList()));
    // list-orders takes its array format from the descriptor, while get-items below keeps
    // COMMA_DELIMITED; with the short descriptor get-items falls back to MULTIMAP.
    assertEquals(QueryParamFormat.MULTIMAP, list.getQueryParamArrayFormat());
    assertEquals("application/json", list.getOutputMetadata().getMediaType().toString());
    // A custom schema from the descriptor, not a JSON or XML one, is expected for this output.
    assertTrue(operation(model, "get-orders-by-order-id").getOutputMetadata()
        .getTypeSchema() instanceof CustomTypeSchema);
    assertEquals("application/json", operation(model, "get-items").getOutputMetadata().getMediaType().toString());
    assertEquals(QueryParamFormat.COMMA_DELIMITED, operation(model, "get-items").getQueryParamArrayFormat());
    ConnectorOperation post = operation(model, "create-orders");
    assertEquals("Creates an order", post.getDescription());
    assertTrue(((JsonTypeSchema) post.getInputMetadata().getTypeSchema()).getRawSchema().contains("order"));
    // get-items names an alternative base URI, and the model's multiple base URI resolves it to
    // this URL.
    assertEquals("https://us.shop.example/v1",
                 model.getBaseUri().getMultipleBaseUriOrDefault(operation(model, "get-items").getAlternativeBaseUri()));
    // The schemes come from the spec's base URI, which here allows HTTPS only.
    assertTrue(model.supportsHTTPS() && !model.supportsHTTP());

    // A descriptor with only the void image endpoint and the skip flag, so name, Maven
    // coordinates, category and base URI all fall back to the spec or to defaults.
    model = build(VOID_IMAGE + "skipOutputTypeValidation: true\n");
    assertEquals("Shop", model.getConnectorName());
    assertEquals("com.mulesoft.connectors:shop-api:1.0.0-SNAPSHOT",
                 model.getMvnGroupId() + ":" + model.getMvnArtifactId() + ":" + model.getMvnVersion());
    // SELECT is the category when the descriptor gives none.
    assertEquals(ConnectorCategory.SELECT, model.getCategory());
    assertTrue(model.getBaseUri().isParameterizedBaseUri());
    // The short descriptor leads to eight operations, one more than the full descriptor's seven.
    assertEquals(8, model.getOperations().size());
    assertEquals(QueryParamFormat.MULTIMAP, operation(model, "get-items").getQueryParamArrayFormat());
  }

  @Test
  public void textXmlSchemaElementAndApiServers() throws Exception {
    // Covers two cases: an XSD-typed text/xml response must keep the element name for both
    // parsers, and a multiple base URI must keep an OAS spec's servers.
    Path dir = folder.getRoot().toPath();
    Files.write(dir.resolve("doc.xsd"), Arrays.asList("<schema xmlns=\"http://www.w3.org/2001/XMLSchema\">",
        "<complexType name=\"D\"><sequence><element name=\"title\"/></sequence></complexType>",
        "<element name=\"doc\" type=\"D\"/></schema>"));
    // The response body type is the included XSD, whose one top-level element is "doc" of complex
    // type D.
    Files.write(dir.resolve("api.raml"), Arrays.asList("#%RAML 1.0", "title: T",
        "/d: {get: {responses: {200: {body: {text/xml: {type: !include doc.xsd}}}}}}"));
    // Two servers with different schemes, so the model has to support HTTP and HTTPS at once.
    Files.write(dir.resolve("api.yaml"), Arrays.asList("openapi: 3.0.0", "info: {title: T, version: '1'}",
        "servers: [{url: 'http://a'}, {url: 'https://b'}]",
        "paths: {/a: {delete: {responses: {'204': {description: ok}}}}}"));
    // Descriptor without apiSpec, shared by the RAML and OAS cases; type multiple makes the base
    // URI a choice among URIs.
    Files.write(dir.resolve("d.yaml"), Arrays.asList("#%Rest Connect Connector Descriptor 1.0",
        "baseUri: {url: 'http://a', type: multiple}"));
    File raml = dir.resolve("api.raml").toFile();
    // The same RAML file and descriptor go through both parser models, which must agree on the
    // element name.
    for (APIModel api : Arrays.asList(new AMFAPIModel(raml, dir.toString(), SpecFormat.RAML, false),
                                      new RPAPIModel(raml, dir.toString(), SpecFormat.RAML, false))) {
      ConnectorModel model = new ConnectorModelBuilder().buildConnectorModel(api,
          DescriptorParser.parseConnectorDescriptor(dir.resolve("d.yaml")));
      // The single GET on /d is operation 0; its output schema must carry the top-level element
      // name, not the complex type name D.
      assertEquals("doc", ((XmlTypeSchema) model.getOperations().get(0).getOutputMetadata().getTypeSchema())
          .getElementName());
    }
    // A multiple base URI listing no URIs keeps the API's servers, and their schemes.
    ConnectorModel model = new ConnectorModelBuilder().buildConnectorModel(
        new AMFAPIModel(dir.resolve("api.yaml").toFile(), dir.toString(), SpecFormat.YAML_OAS, false),
        DescriptorParser.parseConnectorDescriptor(dir.resolve("d.yaml")));
    // The second server is still a valid choice, so it is returned instead of a default.
    assertEquals("https://b", model.getBaseUri().getMultipleBaseUriOrDefault("https://b"));
    assertTrue(model.supportsHTTP() && model.supportsHTTPS());
  }

  @Test
  public void multipartAndPaginations() throws Exception {
    ConnectorModel model = build(null);
    ConnectorOperation image = operation(model, "create-items-image-by-item-id");
    // A multipart input is kept as parts in spec order; the first is the file part named Image.
    List<PartParameter> parts = ((MultipartTypeDefinition) image.getInputMetadata()).getParts();
    assertEquals("Image", parts.get(0).getDisplayName());
    assertTrue(parts.get(0).isFilePart());
    assertFalse(parts.get(1).isFilePart());
    // Void operations have no output metadata at all.
    assertNull(image.getOutputMetadata());

    // Operations keep only a pagination name, which getPagination resolves to the model's
    // pagination definition.
    Pagination offset = model.getPagination(operation(model, "list-orders").getPagination());
    assertEquals(Pagination.Type.OFFSET, offset.getType());
    assertTrue(offset.containsParameterExternalName("offset"));
    Pagination marker = model.getPagination(operation(model, "get-items").getPagination());
    assertEquals(Pagination.Type.MARKER, marker.getType());
    assertTrue(marker.containsParameterExternalName("marker"));
    // Each pagination holds only its own parameters, so the marker one does not list list-orders'
    // offset.
    assertFalse(marker.containsParameterExternalName("offset"));
  }

  @Test
  public void securitySchemeKinds() throws Exception {
    ConnectorModel model = build(null);
    // Schemes of all operations in operation order; OAuth2 schemes are listed by grant type and
    // the others by scheme type.
    List<String> kinds = model.getOperations().stream().flatMap(x -> x.getSecuritySchemes().stream())
        .map(x -> x instanceof OAuth2Scheme ? ((OAuth2Scheme) x).getGrantType().name() : x.getSchemeType().name())
        .collect(toList());
    // One entry for each scheme of each operation, so operations with several schemes add several
    // entries, and the two unsecured operations add an UNSECURED each.
    assertEquals(Arrays.asList("BASIC", "AUTHORIZATION_CODE", "CLIENT_CREDENTIALS", "DIGEST_AUTHENTICATION",
                               "PASS_THROUGH", "CUSTOM_AUTHENTICATION", "UNSECURED", "UNSECURED"), kinds);
    // The first scheme of this operation must expose X-Token as a header parameter.
    ConnectorSecurityScheme token = operation(model, "delete-orders-by-order-id").getSecuritySchemes().get(0);
    assertEquals("X-Token", token.getHeaders().get(0).getExternalName());
    // Scopes are kept as one space-separated string.
    assertEquals("read write",
                 ((OAuth2Scheme) operation(model, "create-orders").getSecuritySchemes().get(0)).getScopes());
  }

  @Test
  public void failsOnUndeclaredPaginationAndMissingOutputType() throws Exception {
    // First descriptor: the skip flag is set and /items asks for pagination "pages", which is
    // never declared, so the error must name "pages". Second: without the skip flag the missing
    // output type of GET /ping is what fails.
    for (String descriptor : Arrays.asList("skipOutputTypeValidation: true\n" + VOID_IMAGE
        + "  - path: /items\n    operations:\n      - {method: get, pagination: pages}\n", VOID_IMAGE)) {
      try {
        build(descriptor);
        // Reached only when no exception was thrown; the AssertionError from fail is not caught by
        // the ModelGenerationException handler below.
        fail();
      } catch (ModelGenerationException e) {
        // The message is passed as the assertion message so a failing run shows what was reported
        // instead.
        assertTrue(e.getMessage(), e.getMessage().contains(descriptor.contains("pages") ? "pages" : "GET /ping"));
      }
    }
  }
}
