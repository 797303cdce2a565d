/*
 * Tests RPAPIModel, the RAML-parser API model, on small specs written to temporary files. Each
 * spec is HEAD, with three security schemes and basic as the default, followed by the resource
 * lines a test passes in. The tests check which security schemes each operation ends up with, that
 * nested resources join their paths and URI parameters, and that validation errors fail unless
 * skipping is asked for.
 */
package org.mule.connectivity.restconnect.internal.webapi.parser.ramlparser;

import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mule.connectivity.restconnect.api.SpecFormat;
import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.exception.UnsupportedSecuritySchemeException;
import org.mule.connectivity.restconnect.internal.webapi.model.APIOperationModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APIParameterModel;

public class RPAPIModelTest {

  /**
   * The oauth scheme lists two grants, password and client_credentials; the tests only see a
   * client-credentials scheme come out of it.
   */
  private static final List<String> HEAD = asList("#%RAML 1.0", "title: T", "securitySchemes:",
      "  basic: {type: Basic Authentication}", "  oauth1: {type: OAuth 1.0}",
      "  oauth: {type: OAuth 2.0, settings: {accessTokenUri: https://t, authorizationGrants: [password, client_credentials]}}",
      "securedBy: [basic]");

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Each call writes a new file, so the specs of one test do not mix.
   */
  private RPAPIModel read(boolean skipValidation, String... resources) throws Exception {
    List<String> lines = new ArrayList<>(HEAD);
    lines.addAll(asList(resources));
    File spec = folder.newFile();
    Files.write(spec.toPath(), lines);
    // The spec's own folder is given as the base for relative references.
    return new RPAPIModel(spec, spec.getParent(), SpecFormat.RAML, skipValidation);
  }

  /**
   * Schemes are compared by the simple name of their model class.
   */
  private static List<String> schemes(APIOperationModel operation) {
    return operation.getSecuritySchemesModel().stream().map(x -> x.getSecuritySchemeClass().getSimpleName())
        .collect(toList());
  }

  @Test
  public void mostSpecificSecuredByWinsAndUnsupportedSchemesDrop() throws Exception {
    // Five operations, in this order: GET /a, POST /a, GET /b, PUT /b and GET /b/c/{id}.
    List<APIOperationModel> operations = read(false, "/a:", "  get:", "  post: {securedBy: [null]}",
        "/b:", "  securedBy: [oauth]", "  get:", "  put: {securedBy: [oauth1, basic]}", "  /c/{id}:",
        "    get:").getOperationsModel();
    // GET /a gets the root basic; securedBy [null] on POST /a leaves none; GET /b takes its
    // resource's oauth as client credentials; PUT /b drops oauth1 and keeps basic; the nested GET
    // gets basic, not /b's oauth.
    assertEquals(asList(asList("BasicAuthScheme"), asList(), asList("OAuth2ClientCredentialsScheme"),
        asList("BasicAuthScheme"), asList("BasicAuthScheme")),
        operations.stream().map(RPAPIModelTest::schemes).collect(toList()));
    // Operation 2 is GET /b; its scheme keeps the token URI from the oauth settings.
    assertEquals("https://t", operations.get(2).getSecuritySchemesModel().get(0).getAccessTokenUri());
  }

  @Test
  public void onlyUnsupportedSchemesFail() {
    // When every scheme of an operation is unsupported nothing is left to use, so reading the spec
    // throws.
    assertThrows(UnsupportedSecuritySchemeException.class, () -> read(false, "/a:", "  get: {securedBy: [oauth1]}"));
  }

  @Test
  public void nestedResourcesInheritUriParameters() throws Exception {
    // Only b is declared; a is undeclared, yet it still has to come out as a URI parameter.
    RPAPIModel model = read(false, "/u/{a}:", "  /v/{b}:", "    uriParameters: {b: integer}", "    get:");
    APIOperationModel get = model.getOperationsModel().get(0);
    assertEquals("/u/{a}/v/{b}", get.getPath());
    // Parameters come out in path order, the outer resource's first.
    assertEquals(asList("a", "b"), get.getUriParamsModel().stream().map(APIParameterModel::getExternalName).collect(toList()));
    // With no baseUri in the spec, the user gives it.
    assertTrue(model.getBaseUri().isParameterizedBaseUri());
  }

  @Test
  public void validationErrorsFailUnlessSkipped() throws Exception {
    ModelGenerationException e = assertThrows(ModelGenerationException.class,
        () -> read(false, "/a:", "  get: {body: {application/json: Missing}}"));
    // Without skipping, a body type that is never declared fails the read with a message naming
    // it.
    assertTrue(e.getMessage(), e.getMessage().contains("unknown type Missing"));
    // With skipping, the same spec loads and its one operation is kept.
    assertEquals(1, read(true, "/a:", "  get: {body: {application/json: Missing}}").getOperationsModel().size());
  }
}
