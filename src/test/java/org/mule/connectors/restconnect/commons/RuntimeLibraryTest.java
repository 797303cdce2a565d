/*
 * Exercises the runtime library used by generated connectors against an in-process JDK HttpServer
 * on a free local port. The test class extends BaseRestConnectOperation, so it can call doRequest,
 * doVoidRequest and withMultipart itself. serve records each request's method, path and query in
 * requests and the last request's headers and body in fields, then hands the exchange to the
 * responder each test gives. call turns the callback API into a blocking call with a 10 second
 * limit, and failures come back wrapped in ExecutionException. The tests cover request building,
 * typed errors, credential providers, connection validation, metadata resolvers and the three
 * paging providers.
 */
package org.mule.connectors.restconnect.commons;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.sun.net.httpserver.*;

import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.*;

import org.junit.*;
import org.junit.function.ThrowingRunnable;
import org.mule.connectors.restconnect.commons.api.configuration.RestConnectConfiguration;
import org.mule.connectors.restconnect.commons.api.connection.*;
import org.mule.connectors.restconnect.commons.api.connection.oauth.BaseAuthorizationCodeConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.validation.ConnectionValidationSettings;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.input.*;
import org.mule.connectors.restconnect.commons.api.error.RestConnectError;
import org.mule.connectors.restconnect.commons.api.operation.*;
import org.mule.connectors.restconnect.commons.api.operation.paging.*;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder;
import org.mule.metadata.api.model.MetadataFormat;
import org.mule.runtime.api.connection.ConnectionValidationResult;
import org.mule.runtime.api.metadata.*;
import org.mule.runtime.api.util.MultiMap;
import org.mule.runtime.extension.api.connectivity.oauth.AccessTokenExpiredException;
import org.mule.runtime.extension.api.exception.ModuleException;
import org.mule.runtime.extension.api.runtime.operation.Result;
import org.mule.runtime.extension.api.runtime.process.CompletionCallback;
import org.mule.runtime.extension.api.runtime.streaming.PagingProvider;
import org.mule.runtime.http.api.HttpConstants.Method;
import org.mule.runtime.http.api.client.HttpClient;
import org.mule.runtime.http.api.client.auth.HttpAuthentication;
import standin.*;

public class RuntimeLibraryTest extends BaseRestConnectOperation {

  private static final RestConnectConfiguration CONFIG = new RestConnectConfiguration();
  private static final SimpleExpressionLanguage EL = new SimpleExpressionLanguage();
  private final List<String> requests = new CopyOnWriteArrayList<>();
  private volatile Headers headers;
  private volatile String body;
  private HttpServer server;
  private String url;

  // as generated: adds a header
  private static class Provider extends BaseConnectionProvider {
    private final String url;

    Provider(String url) {
      this.url = url;
    }

    public String getBaseUri() {
      return url;
    }

    /**
     * Puts an api-key header on every connection, creating the header map first when none is
     * given, so put never runs on null.
     */
    protected RestConnection createConnection(HttpClient client, HttpAuthentication auth, MultiMap<String, String> query,
                                              MultiMap<String, String> headers) {
      headers = headers == null ? new MultiMap.StringMultiMap() : headers;
      headers.put("api-key", "k1");
      return super.createConnection(client, auth, query, headers);
    }
  }

  private void serve(HttpHandler responder) throws IOException {
    // Port 0 lets the system pick a free port; backlog 0 means the default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      // The handler runs on a server thread; the body is read before the responder replies, so it
      // is recorded even for error responses.
      body = new String(ex.getRequestBody().readAllBytes());
      headers = ex.getRequestHeaders();
      String query = ex.getRequestURI().getQuery();
      requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + (query != null ? "?" + query : ""));
      responder.handle(ex);
      // Closing ends the exchange, so the client sees the end of each response.
      ex.close();
    });
    server.start();
    // The real port is known only after binding.
    url = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After
  public void stopServer() {
    // Tests that never called serve have no server to stop.
    if (server != null) {
      server.stop(0);
    }
  }

  private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
    ex.getResponseHeaders().add("Content-Type", type);
    // -1 tells the server there is no body, as for the empty 401 challenge; otherwise the body
    // length is sent as Content-Length.
    ex.sendResponseHeaders(status, body.isEmpty() ? -1 : body.length());
    ex.getResponseBody().write(body.getBytes());
  }

  /**
   * The optional argument is OAuth state; only the first element is used and null is passed when
   * none is given.
   */
  private static RestConnection connect(BaseConnectionProvider provider, Object... oauthState) {
    return Injector.inject(provider, "config", new JdkHttpService(), oauthState.length > 0 ? oauthState[0] : null).connect();
  }

  private <T> Result<T, HttpResponseAttributes> call(Consumer<CompletionCallback<T, HttpResponseAttributes>> operation)
      throws Exception {
    // success and error each complete the future, so either outcome ends the wait in get.
    CompletableFuture<Result<T, HttpResponseAttributes>> future = new CompletableFuture<>();
    operation.accept(new CompletionCallback<T, HttpResponseAttributes>() {
      public void success(Result<T, HttpResponseAttributes> result) { future.complete(result); }
      public void error(Throwable e) { future.completeExceptionally(e); }
    });
    // Waits at most 10 seconds; an error passed to the callback comes out as an ExecutionException
    // wrapping it.
    return future.get(10, TimeUnit.SECONDS);
  }

  /**
   * Sends as a void request with buffered streaming and the given timeout, and returns the String
   * output.
   */
  private String send(RestConnection conn, RestRequestBuilder builder, int timeout) throws Exception {
    return this.<String>call(cb -> doVoidRequest(CONFIG, conn, builder, timeout, new BufferingStreamingHelper(), cb))
        .getOutput();
  }

  /**
   * GET with no extra parameters and timeout 0.
   */
  private String get(RestConnection conn, String path) throws Exception {
    return send(conn, new RestRequestBuilder(conn.getBaseUri(), path, Method.GET, null), 0);
  }

  private static Object failure(ThrowingRunnable request) {
    Throwable cause = assertThrows(ExecutionException.class, request).getCause();
    // Unwraps the ExecutionException; a ModuleException gives its error type, any other cause is
    // returned as is.
    return cause instanceof ModuleException ? ((ModuleException) cause).getType() : cause;
  }

  /**
   * Wraps text as a stream with the given media type, as a request body or multipart part.
   */
  private static TypedValue<InputStream> content(String text, String mediaType) {
    return new TypedValue<>(new ByteArrayInputStream(text.getBytes()), DataType.builder().mediaType(MediaType.parse(mediaType)).build());
  }

  @Test
  public void requestsSendWhatTheBuilderHolds() throws Exception {
    serve(ex -> reply(ex, 201, "application/json", "[1]"));
    RestConnection conn = connect(new Provider(url + "/api/"));
    NonEntityRequestParameters params = new NonEntityRequestParameters();
    params.getCustomQueryParams().put("c", "3");
    params.getCustomHeaders().put("X-Custom", "yes");
    // The base URI ends in "/api/" and the path starts with "/"; the recorded request shows they
    // join as /api/items.
    RestRequestBuilder builder = new RestRequestBuilder(conn.getBaseUri(), "/items", Method.POST, params)
        .addQueryParams("a", asList("1", "2")).addHeader("X-Op", "op")
        .setBody(content("{\"x\":1}", "application/json"), StreamingType.NEVER);
    Result<InputStream, HttpResponseAttributes> result =
        this.<InputStream>call(cb -> doRequest(CONFIG, conn, builder, 0, new BufferingStreamingHelper(), cb));
    // The custom header, the operation header, the provider's api-key and the body's media type
    // are all sent, along with the body.
    assertEquals("yes op k1 application/json {\"x\":1}", headers.getFirst("X-Custom") + " " + headers.getFirst("X-Op") + " "
        + headers.getFirst("api-key") + " " + headers.getFirst("Content-Type") + " " + body);
    HttpResponseAttributes attributes = result.getAttributes().get();
    assertEquals("[1] 201 Created application/json", new String(result.getOutput().readAllBytes()) + " "
        + attributes.getStatusCode() + " " + attributes.getReasonPhrase()
        + " " + result.getMediaType().get());
    // The second request has no base path; with COMMA_DELIMITED the two values of "a" are sent as
    // one, and "q" with no slash still reaches /q.
    send(conn, new RestRequestBuilder(url, "q", Method.GET, null).addQueryParams("a", asList("1", "2"))
        .setQueryParamFormat(RestRequestBuilder.QueryParamFormat.COMMA_DELIMITED).addQueryParam("b", "x"), 0);
    // The custom query parameter c comes before the builder's own, and a MULTIMAP array repeats
    // its key.
    assertEquals("[POST /api/items?c=3&a=1&a=2, GET /q?a=1,2&b=x]", requests.toString());
    // The fixed boundary makes the multipart body predictable; the body built by withMultipart is
    // handed to the given request function together with the callback.
    this.<String>call(callback -> withMultipart(
        b -> b.addPart("meta", content("{}", "application/json")).addFilePart("file", "a.txt", content("hi", "*/*"))
            .setBoundary("XyZ"),
        callback, (body, cb) -> doVoidRequest(CONFIG, conn, new RestRequestBuilder(url, "/up", Method.POST, null)
            .setBody(body, StreamingType.AUTO), 0, null, cb)));
    // The multipart media type with its boundary becomes the request Content-Type.
    assertEquals("multipart/form-data; boundary=XyZ", headers.getFirst("Content-Type"));
    assertEquals("--XyZ\r\nContent-Disposition: form-data; name=\"meta\"\r\nContent-Type: application/json\r\n\r\n{}\r\n"
        + "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n\r\nhi\r\n--XyZ--\r\n", body);
  }

  @Test
  public void failuresAreTyped() throws Exception {
    // Every path gets 404; /slow first waits about one second, longer than the 200 ms timeout used
    // below.
    serve(ex -> {
      if (ex.getRequestURI().getPath().equals("/slow")) {
        LockSupport.parkNanos(1_000_000_000L);
      }
      reply(ex, 404, "text/plain", "no such item");
    });
    RestConnection conn = connect(new Provider(url));
    Throwable notFound = assertThrows(ExecutionException.class, () -> get(conn, "/x")).getCause();
    // The error type follows the status and the message holds status, reason and response body.
    assertEquals(RestConnectError.NOT_FOUND + " Request failed with status 404 (Not Found): no such item",
                 ((ModuleException) notFound).getType() + " " + notFound.getMessage());
    assertEquals(RestConnectError.TIMEOUT, failure(() -> send(conn, new RestRequestBuilder(url, "/slow", Method.GET, null), 200)));
    // Nothing listens on port 1, so the request fails to connect.
    assertEquals(RestConnectError.CONNECTIVITY, failure(() -> get(connect(new Provider("http://127.0.0.1:1")), "/")));
    // The first twelve RestConnectError constants map to these codes in this order.
    int[] codes = {400, 401, 403, 404, 405, 406, 415, 429, 500, 503, 418, 502};
    for (int i = 0; i < codes.length; i++) {
      assertEquals(RestConnectError.values()[i], RestConnectError.getErrorByCode(codes[i]));
    }
    // A code outside the mapped set gives null.
    assertNull(RestConnectError.getErrorByCode(399));
  }

  @Test
  public void providersSendCredentials() throws Exception {
    // Without Authorization the server sends a digest challenge and 401; "Bearer old" also gets
    // 401; any other header is echoed as the body, so each test can read what was sent.
    serve(ex -> {
      String auth = ex.getRequestHeaders().getFirst("Authorization");
      if (auth == null) {
        ex.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"r\", nonce=\"n1\", qop=\"auth\"");
      }
      reply(ex, auth == null || auth.equals("Bearer old") ? 401 : 200, "text/plain", auth == null ? "" : auth);
    });
    BaseConnectionProvider basic = new BasicAuthenticationConnectionProvider() { public String getBaseUri() { return url; } };
    // Username u and password p must go out as this Basic header.
    assertEquals("Basic dTpw", get(connect(Injector.set(Injector.set(basic, "username", "u"), "password", "p")), "/b"));
    BaseConnectionProvider digest = new DigestConnectionProvider() { public String getBaseUri() { return url; } };
    String answer = get(connect(Injector.set(Injector.set(digest, "username", "u"), "password", "p")), "/d");
    // The cnonce is chosen by the client, so it is read back from the header to recompute the
    // expected response.
    String cnonce = answer.replaceAll(".*cnonce=\"([^\"]*)\".*", "$1");
    // Digest with qop auth: the response is MD5 of HA1, nonce, the count 00000001 for the first
    // use of the nonce, cnonce, qop and HA2, where HA1 = MD5(user:realm:password) and HA2 =
    // MD5(method:uri).
    assertTrue(answer, answer.contains("response=\"" + md5(md5("u:r:p") + ":n1:00000001:" + cnonce + ":auth:" + md5("GET:/d"))));
    BaseConnectionProvider oauth = new BaseAuthorizationCodeConnectionProvider() { public String getBaseUri() { return url; } };
    // The token in the OAuth state goes out as a Bearer header.
    assertEquals("Bearer t1", get(connect(oauth, new TokenOAuthState("t1", "owner")), "/o"));
    // A 401 on a Bearer request becomes an AccessTokenExpiredException carrying the state's
    // resource owner id.
    assertEquals("owner", ((AccessTokenExpiredException) failure(() -> get(connect(oauth, new TokenOAuthState("old", "owner")), "/o")))
        .getResourceOwnerId());
  }

  /**
   * Builds validation settings for the path, makes a provider under /api whose validate uses them,
   * and returns "valid" or the failure message.
   */
  private String check(String path, UnaryOperator<ConnectionValidationSettings.Builder> settings) {
    ConnectionValidationSettings built = settings.apply(ConnectionValidationSettings.builder(path, EL)).build();
    Provider provider = new Provider(url + "/api") {
      public ConnectionValidationResult validate(RestConnection c) { return validate(c, built); }
    };
    ConnectionValidationResult result = provider.validate(connect(provider));
    return result.isValid() ? "valid" : result.getException().getMessage();
  }

  @Test
  public void connectivityTest() throws Exception {
    serve(ex -> reply(ex, 200, "application/json", "{\"status\":\"UP\"}"));
    // A path without a leading slash is joined under /api too, as the recorded requests show.
    assertEquals("valid", check("health", s -> s.httpMethod(Method.POST).validStatusCodes(200, 204)));
    assertEquals("valid", check("/health", s -> s.addValidation("#[payload.status == 'UP' and attributes.statusCode == 200]")));
    // Without httpMethod, validation sends GET.
    assertEquals("[POST /api/health, GET /api/health]", requests.toString());
    // 200 is not among the valid codes, so validation fails even though the server answered.
    assertEquals("Server responded with status code 200. Expected status code were: [401]",
                 check("/", s -> s.validStatusCodes(401)));
    assertEquals("Expression evaluation did not return true. Expression: #[payload.status == 'DOWN']",
                 check("/", s -> s.addValidation("#[payload.status == 'DOWN']")));
    // When the check expression is false, the second expression supplies the message, here built
    // from the payload.
    assertEquals("Service is UP", check("/", s -> s.addValidation("#[payload.status != 'UP']", "#['Service is ' ++ payload.status]")));
  }

  @Test
  public void resolversGiveTheirTypes() {
    // The JSON schema is read from the classpath and described in the format the resolver gives.
    assertEquals("yaml:Object{id:Integer,tags:Array[String]}", new FromJsonInputMetadataResolver() {
      public String getSchemaPath() { return "schemas/item.json"; }
      public MetadataFormat getFormat() { return new MetadataFormat("yaml", "yaml", "application/yaml"); }
      public String getCategoryName() { return "c"; }
    }.getInputMetadata(null, null).toString());
    // The QName is written as {namespace}local; the schema path may start with a slash.
    assertEquals("xml:Object{id:int}", new XmlInputMetadataResolver() {
      public String getSchemaPath() { return "/schemas/item.xsd"; }
      public String getQName() { return "{urn:t}item"; }
      public String getCategoryName() { return "c"; }
    }.getInputMetadata(null, null).toString());
    // With no schema the input is any XML.
    assertEquals("xml:Any", new UnspecifiedXmlInputMetadataResolver().getInputMetadata(null, null).toString());
  }

  /**
   * Always asks for five pages and appends '|' after each, so pages after the end show up as empty
   * segments.
   */
  private static String pages(PagingProvider<RestConnection, TypedValue<String>> provider, RestConnection conn) {
    StringBuilder pages = new StringBuilder();
    // Calls after the last page add no requests, as the expected request list shows.
    for (int i = 0; i < 5; i++) {
      provider.getPage(conn).forEach(item -> pages.append(item.getValue()));
      pages.append('|');
    }
    return pages.toString();
  }

  // five items, two a page: offset=N, page=N (from 1) or marker=N (next offset, "" after the last)
  @Test
  public void pagingStopsOnEmptyPageOrToken() throws Exception {
    serve(ex -> {
      String query = ex.getRequestURI().getQuery();
      // The number after the last '=' is the page, offset or marker; with no query it is 0, as for
      // the first marker request.
      int n = query == null ? 0 : Integer.parseInt(query.replaceAll(".*=", ""));
      // Page numbers start at 1, so page n begins at item (n-1)*2; page 3 begins at item 4.
      int from = query != null && query.startsWith("page=") ? (n - 1) * 2 : n;
      // Items 0 to 3 come two a page, item 4 alone, and from 5 on the page is empty.
      String items = from < 4 ? "{\"id\":" + from + "},{\"id\":" + (from + 1) + "}" : from < 5 ? "{\"id\":4}" : "";
      // next is the start of the following page while one exists: 0 gives 2, 2 gives 4, and 4
      // gives "".
      reply(ex, 200, "application/json", "{\"data\":{\"items\":[" + items + "]},\"next\":\"" + (from < 3 ? from + 2 : "") + "\"}");
    });
    RestConnection conn = connect(new Provider(url));
    Function<RestConnection, RestRequestBuilder> factory = c -> new RestRequestBuilder(c.getBaseUri(), "/items", Method.GET, null);
    String expected = "{\"id\":0}{\"id\":1}|{\"id\":2}{\"id\":3}|{\"id\":4}|||";
    String items = "#[payload.data.items]";
    MediaType json = MediaType.APPLICATION_JSON;
    // Offsets go 0, 2, 4, then 5 after the one-item page; the empty page at 5 ends paging.
    assertEquals(expected, pages(new OffsetPagingProvider("offset", 0, factory, EL, null, items, json, 0), conn));
    // Pages go 1, 2, 3; page 4 begins at item 6, is empty and ends paging.
    assertEquals(expected, pages(new PageNumberPagingProvider("page", 1, factory, EL, null, items, json, 0), conn));
    // The first request has no marker; next then gives 2 and 4, and at 4 it is "", so paging stops
    // without another request.
    assertEquals(expected, pages(new MarkerPagingProvider("marker", "#[payload.next]", factory, EL, null, items, json, 0),
                                 conn));
    // Removing "GET /items" leaves only the queries, so the first marker request, which has none,
    // shows up as an empty entry.
    assertEquals("[?offset=0, ?offset=2, ?offset=4, ?offset=5, ?page=1, ?page=2, ?page=3, ?page=4, , ?marker=2, ?marker=4]",
                 requests.toString().replace("GET /items", ""));
  }

  /**
   * Lower-case hex padded to 32 digits, as digest authentication expects.
   */
  private static String md5(String text) throws Exception {
    return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
  }
}
