/*
 * Scaffolds descriptors from RAML, OAS 3 and OAS 2 fixtures and checks each result in two steps.
 * First the handler must validate it against the descriptor dialect. Then the YAML is reduced to
 * one string per operation, so a whole endpoint listing can be compared in one assertion. Further
 * tests check that unsupported input fails with the expected exception and writes no descriptor,
 * and they pin the outputs of the naming helpers.
 */
package org.mule.connectivity.restconnect.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import metadata.RestConnectMetadataHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.exception.UnsupportedSecuritySchemeException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorPackage;
import org.mule.connectivity.restconnect.internal.connectormodel.HTTPMethod;
import org.mule.connectivity.restconnect.internal.webapi.util.OperationNamingUtils;
import org.mule.connectivity.restconnect.internal.webapi.util.ParserUtils;
import org.mule.connectivity.restconnect.internal.webapi.util.XmlUtils;
import org.yaml.snakeyaml.Yaml;

public class DescriptorScaffolderTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private static File spec(String name) throws Exception {
    return new File(DescriptorScaffolderTest.class.getResource("/webapi/" + name).toURI());
  }

  /** Scaffolds, checks the descriptor against the dialect and returns it as YAML. */
  private Map<String, Object> scaffold(File spec, SpecFormat format, Parser parser) throws Exception {
    // A fresh folder per call keeps the outputs of several scaffolds in one test apart.
    Path out = folder.newFolder().toPath();
    DescriptorScaffolder.scaffoldDescriptor(spec, format, parser, out, DescriptorMode.FULL, false);
    File file = out.resolve("descriptor.yaml").toFile();
    RestConnectMetadataHandler handler = new RestConnectMetadataHandler("dialect/rest-connect-descriptor.yaml");
    // Validation runs before the YAML is read, so a descriptor the dialect rejects fails here
    // rather than in a later assertion.
    assertTrue(handler.validate(handler.resolveMetadata(handler.parseMetadata(file))));
    try (FileInputStream in = new FileInputStream(file)) {
      // SnakeYAML loads the document as nested maps and lists, which list and operations then
      // walk.
      return new Yaml().load(in);
    }
  }

  @SuppressWarnings("unchecked")
  private static List<Map<String, Object>> list(Map<String, Object> node, String key) {
    // An absent key yields an empty list, so endpoints, operations or parameter lists that were
    // not written add nothing.
    return (List<Map<String, Object>>) node.getOrDefault(key, Collections.emptyList());
  }

  /** One line per operation: path, method, name, media types, headers, query and URI parameters. */
  @SuppressWarnings("unchecked")
  private static List<String> operations(Map<String, Object> descriptor) {
    List<String> lines = new ArrayList<>();
    for (Map<String, Object> e : list(descriptor, "endpoints")) {
      for (Map<String, Object> o : list(e, "operations")) {
        // Missing values print as null through string concatenation. For example, a GET with no
        // request body shows null as its input media type.
        Map<String, Object> r = (Map<String, Object>) o.getOrDefault("request", Collections.emptyMap());
        lines.add(e.get("path") + " " + o.get("method") + " " + o.get("name") + " " + o.get("inputMediaType") + " "
            + o.get("outputMediaType") + params(r, "headers") + params(r, "queryParameters") + params(r, "uriParameters"));
      }
    }
    return lines;
  }

  /**
   * Each parameter becomes paramName/friendlyName, and the parameters are joined with commas
   * inside brackets after a space. With no parameters the result is a space and empty brackets, as
   * in the expected lines.
   */
  private static String params(Map<String, Object> request, String key) {
    return list(request, key).stream().map(p -> p.get("paramName") + "/" + p.get("friendlyName"))
        .collect(Collectors.joining(",", " [", "]"));
  }

  @Test
  public void scaffoldsRamlWithEachParser() throws Exception {
    // Every parser must give the same descriptor. The parser name is the assertion message, so a
    // failure says which parser differed.
    for (Parser parser : Parser.values()) {
      Map<String, Object> d = scaffold(spec("store.raml"), SpecFormat.RAML, parser);
      assertEquals("Store", d.get("connectorName"));
      assertEquals("A small store", d.get("connectorDescription"));
      assertEquals("store", d.get("extensionXml"));
      Map<?, ?> baseUri = (Map<?, ?>) d.get("baseUri");
      assertEquals("https://{region}.store.example/v1", baseUri.get("url"));
      assertEquals("parameterized", baseUri.get("type"));
      assertEquals(parser.name(), asList(
          "/items get List Items null application/json [] [state/State,limit/Limit] []",
          "/items post Create Items application/json application/json [X-Trace-Id/X Trace Id] [] []",
          "/items/{itemId} get Get Items By Item Id null application/json [] [] [itemId/Item Id]",
          "/items/{itemId} delete Delete Items By Item Id null null [] [] [itemId/Item Id]"), operations(d));
    }
  }

  @Test
  public void scaffoldsOas3InYamlAndJson() throws Exception {
    // Jackson reads pets.yaml as a tree and writes it out as JSON, so the same spec is scaffolded
    // in both formats.
    File json = folder.newFile("pets.json");
    ObjectMapper yaml = new ObjectMapper(new YAMLFactory());
    new ObjectMapper().writeValue(json, yaml.readTree(spec("pets.yaml")));
    for (File spec : asList(spec("pets.yaml"), json)) {
      // The format is chosen by checking identity with the JSON copy.
      Map<String, Object> d = scaffold(spec, spec == json ? SpecFormat.JSON_OAS : SpecFormat.YAML_OAS, Parser.AMF);
      assertEquals("Pet", d.get("connectorName"));
      assertEquals("https://{env}.pets.example/v1", ((Map<?, ?>) d.get("baseUri")).get("url"));
      assertEquals(asList("/pets post Add Pet application/json null [] [] []",
          "/pets get Get Pets null application/json [X-Request-Id/X Request Id] [kind/Kind] []",
          "/pets/{petId} delete Delete Pets By Pet Id null text/plain [] [] [petId/Pet Id]"), operations(d));
      // A POST with no response body is scaffolded as void, so the connector can be generated.
      assertEquals(true, list(list(d, "endpoints").get(0), "operations").get(0).get("voidOperation"));
    }
  }

  @Test
  public void scaffoldsOas2() throws Exception {
    Map<String, Object> d = scaffold(spec("todos.yaml"), SpecFormat.YAML_OAS, Parser.AMF);
    // A base URI with no placeholders comes out as absolute, whereas the one with {region} above
    // was parameterized.
    assertEquals("absolute", ((Map<?, ?>) d.get("baseUri")).get("type"));
    assertEquals("https://todo.example.com/v2", ((Map<?, ?>) d.get("baseUri")).get("url"));
    assertEquals(asList("/todos/{id} put Update Todos By Id application/json application/xml [] [done/Done] [id/Id]"),
                 operations(d));
  }

  @Test
  public void failures() throws Exception {
    Path out = folder.newFolder().toPath();
    // Handing the OAS spec to the RAML parser fails with a ModelGenerationException.
    assertThrows(ModelGenerationException.class, () -> DescriptorScaffolder
        .scaffoldDescriptor(spec("pets.yaml"), SpecFormat.YAML_OAS, Parser.RAML_PARSER, out, DescriptorMode.FULL, false));
    // An http bearer scheme used by an operation is rejected as unsupported.
    File bearer = folder.newFile("bearer.yaml");
    Files.write(bearer.toPath(), asList("openapi: 3.0.0", "info: {title: T, version: '1'}",
        "components: {securitySchemes: {jwt: {type: http, scheme: bearer}}}",
        "paths: {/a: {get: {security: [{jwt: []}], responses: {'200': {description: ok}}}}}"));
    assertThrows(UnsupportedSecuritySchemeException.class, () -> DescriptorScaffolder
        .scaffoldDescriptor(bearer, SpecFormat.YAML_OAS, Parser.AMF, out, DescriptorMode.FULL, false));
    // Neither failure leaves a descriptor in the output folder.
    assertFalse(out.resolve("descriptor.yaml").toFile().exists());
    File typo = folder.newFile("typo.yaml");
    // The top-level security requirement names a scheme that components does not declare, and the
    // message quotes that name.
    Files.write(typo.toPath(), asList("openapi: 3.0.0", "info: {title: T, version: '1'}", "security: [{shipBasicc: []}]",
        "components: {securitySchemes: {shipBasic: {type: http, scheme: basic}}}",
        "paths: {/a: {get: {responses: {'200': {description: ok}}}}}"));
    String message = assertThrows(ModelGenerationException.class, () -> DescriptorScaffolder
        .scaffoldDescriptor(typo, SpecFormat.YAML_OAS, Parser.AMF, out, DescriptorMode.FULL, false)).getMessage();
    assertTrue(message, message.contains("unknown security scheme shipBasicc"));
  }

  @Test
  public void namingRules() {
    // Camel case, spaces and underscores become lowercase hyphenated words. A run of capitals
    // stays one word, as ID and API show.
    assertEquals("get-user-by-id", XmlUtils.getXmlName("getUserByID"));
    assertEquals("my-api-v2", XmlUtils.getXmlName(" My  API_v2 "));
    // A package segment that would start with a digit or be a Java keyword gets an underscore
    // prefix.
    assertEquals("com.mulesoft.connectors._3dprinting", ConnectorPackage.buildBasePackage("3 D Printing"));
    assertEquals("com.mulesoft.connectors._public", ConnectorPackage.buildBasePackage("Public"));
    // A run of capitals followed by a capitalised word keeps its last capital for that word, so
    // MyAPIName gives My API Name.
    assertEquals("My API Name", ParserUtils.splitCaps("MyAPIName", " "));
    // Names join the method with each path segment, and URI parameters become By and And clauses.
    // The root path is named Root.
    assertEquals("Get Users Orders By User Id And Order Id", OperationNamingUtils
        .buildFriendlyCanonicalOperationName(HTTPMethod.GET, "/users/{userId}/orders/{orderId}"));
    assertEquals("Update Root", OperationNamingUtils.buildFriendlyCanonicalOperationName(HTTPMethod.PUT, "/"));
  }
}
