/*
 * Builds a ConnectorModel by hand and runs SdkConnectorTemplateEntity on it, writing a connector
 * project into a temporary folder. The model has four unsecured operations: a paginated list with
 * an offset parameter and an enum parameter, a second GET whose parameter has the same enum
 * values, a DELETE void operation named with a Java keyword, and a GET whose output type has no
 * media type. The generated sources are read back as text with whitespace collapsed and checked
 * for shared enums, schemas written once, paging parameters left out, keyword-safe method names
 * and callback types that match the request call.
 */
package org.mule.connectivity.restconnect.internal.templating;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;

import javax.ws.rs.core.MediaType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.connectormodel.HTTPMethod;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.InPaginationParameter;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.OutPaginationParameter;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.Pagination;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.Parameter;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType;
import org.mule.connectivity.restconnect.internal.connectormodel.security.UnsecuredScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.type.ObjectTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.PrimitiveTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.JsonTypeSchema;
import org.mule.connectivity.restconnect.internal.connectormodel.uri.BaseUri;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder;

public class SdkTemplatesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Query parameter with the same internal and external name and a text/plain primitive type; a
   * null enumValues means the parameter has no enumeration.
   */
  private static Parameter query(String name, PrimitiveTypeDefinition.PrimitiveType type, List<String> enumValues) {
    return new Parameter(name, name, ParameterType.QUERY, new PrimitiveTypeDefinition(MediaType.TEXT_PLAIN_TYPE,
        enumValues, type), null, false, null, false, new LinkedList<>());
  }

  /**
   * Every operation is unsecured, uses MULTIMAP and has its path as "/" plus its name; pagination
   * must be null or the name of a Pagination passed to the model.
   */
  private static ConnectorOperation operation(String name, HTTPMethod method, List<Parameter> query,
                                              TypeDefinition output, String pagination, Boolean voidOperation) {
    return new ConnectorOperation(name, name, null, "/" + name, method, emptyList(), query, emptyList(), null, output,
        singletonList(new UnsecuredScheme(null)), pagination, RestRequestBuilder.QueryParamFormat.MULTIMAP, null,
        voidOperation);
  }

  /**
   * Runs of whitespace become one space, so checks do not depend on line breaks or indentation; a
   * parenthesis may still be followed by a space, which is why some checks accept two forms.
   */
  private static String read(Path file) throws Exception {
    return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replaceAll("\\s+", " ");
  }

  @Test
  public void templatesShareEnumsAndSchemasLeavePagingParametersOutAndMatchCallbacks() throws Exception {
    // The empty string is one of the values, and the same list is given to two parameters.
    List<String> states = asList("open", "closed", "");
    TypeDefinition json = new ObjectTypeDefinition(MediaType.APPLICATION_JSON_TYPE,
        new JsonTypeSchema("{\"type\": \"object\"}"));
    // Offset paging whose offsetParamName is "offset", so the generated list operation must get
    // the offset from the provider instead of from an argument; it starts at 0 and takes the page
    // from the whole payload.
    Pagination paging = new Pagination("paging", Pagination.Type.OFFSET,
        asList(new OutPaginationParameter("offsetParamName", "offset"), new OutPaginationParameter("initialOffset", "0"),
               new InPaginationParameter("pagingResponseExpression",
                   new InPaginationParameter.ValueExtraction("#[payload]"))));
    // The base package com.example.shop decides the source folder below, and the name Shop the
    // project folder.
    ConnectorModel model = new ConnectorModel("Shop", "Shop", "shop", "shop", "com.example", "shop", "1.0.0",
        "com.example.shop", null, new BaseUri("http://localhost/api"), true, false,
        asList(operation("list-orders", HTTPMethod.GET, asList(query("offset", PrimitiveTypeDefinition.PrimitiveType.INTEGER,
            null), query("state", PrimitiveTypeDefinition.PrimitiveType.STRING, states)), json, "paging", null),
               operation("get-tickets", HTTPMethod.GET,
                   singletonList(query("status", PrimitiveTypeDefinition.PrimitiveType.STRING, states)), json, null, null),
               operation("new", HTTPMethod.DELETE, emptyList(), null, null, true),
               operation("get-notes", HTTPMethod.GET, emptyList(),
                   new ObjectTypeDefinition(null, new JsonTypeSchema("{\"type\": \"object\"}")), null, null)),
        singletonList(paging));

    // Writes the whole project under the temporary root.
    new SdkConnectorTemplateEntity(tmp.getRoot().toPath(), model, null).applyTemplates();

    // The project folder is named after the connector.
    Path project = tmp.getRoot().toPath().resolve("Shop");
    Path sources = project.resolve("src/main/java/com/example/shop");
    // One enum class for both equal value sets.
    assertEquals(1, new File(sources.resolve("api/metadata").toString()).list().length);
    // The shared enum takes its name from the 'state' parameter, so get-tickets' 'status' argument
    // is typed StateEnum.
    assertTrue(read(sources.resolve("internal/operation/GetTicketsOperation.java")).contains("StateEnum status"));
    // The paging sets the offset: no such argument and no such builder call.
    String listOrders = read(sources.resolve("internal/operation/ListOrdersOperation.java"));
    // Neither an offset argument nor an addQueryParam for offset may appear, while the other query
    // parameter is still sent.
    assertFalse(listOrders.contains("Integer offset"));
    assertFalse(listOrders.contains("addQueryParam(\"offset\""));
    assertTrue(listOrders.contains("addQueryParam(\"state\""));
    // The provider gets the parameter name and the initialOffset value.
    assertTrue(listOrders.contains("new OffsetPagingProvider( \"offset\", initialOffset,")
        || listOrders.contains("new OffsetPagingProvider(\"offset\", initialOffset,"));
    // The request call matches the callback type.
    String getTickets = read(sources.resolve("internal/operation/GetTicketsOperation.java"));
    // A non-void operation streams its output, so its callback's output type is InputStream.
    assertTrue(getTickets.contains("CompletionCallback<InputStream, HttpResponseAttributes> callback"));
    assertTrue(getTickets.contains("doRequest( config,") || getTickets.contains("doRequest(config,"));
    String deleteOrder = read(sources.resolve("internal/operation/NewOperation.java"));
    // A Java keyword as operation name gets a usable method name.
    assertTrue(deleteOrder.contains("void jnew("));
    // A void operation's callback carries a String and the request goes through doVoidRequest.
    assertTrue(deleteOrder.contains("CompletionCallback<String, HttpResponseAttributes> callback"));
    assertTrue(deleteOrder.contains("doVoidRequest("));
    // An output of unknown media type gets the method's default one.
    assertTrue(read(sources.resolve("internal/operation/GetNotesOperation.java")).contains("@MediaType(\"application/json\")"));
    // Both operations return the same schema: it is written once.
    assertEquals(1, new File(project.resolve("src/main/resources/schemas").toString()).list().length);
  }
}
