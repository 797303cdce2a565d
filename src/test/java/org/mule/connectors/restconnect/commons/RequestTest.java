package org.mule.connectors.restconnect.commons;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;
import org.mule.connectors.restconnect.commons.api.configuration.RestConnectConfiguration;
import org.mule.connectors.restconnect.commons.api.connection.BaseConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.BasicAuthenticationConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.DigestConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.RestConnection;
import org.mule.connectors.restconnect.commons.api.connection.oauth.BaseAuthorizationCodeConnectionProvider;
import org.mule.connectors.restconnect.commons.api.error.RestConnectError;
import org.mule.connectors.restconnect.commons.api.operation.BaseRestConnectOperation;
import org.mule.connectors.restconnect.commons.api.operation.HttpResponseAttributes;
import org.mule.connectors.restconnect.commons.api.operation.NonEntityRequestParameters;
import org.mule.connectors.restconnect.commons.api.operation.StreamingType;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder.QueryParamFormat;
import org.mule.runtime.api.metadata.DataType;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.api.util.MultiMap;
import org.mule.runtime.core.api.util.IOUtils;
import org.mule.runtime.extension.api.connectivity.oauth.AccessTokenExpiredException;
import org.mule.runtime.extension.api.exception.ModuleException;
import org.mule.runtime.extension.api.runtime.operation.Result;
import org.mule.runtime.extension.api.runtime.process.CompletionCallback;
import org.mule.runtime.http.api.HttpConstants.Method;
import org.mule.runtime.http.api.client.HttpClient;
import org.mule.runtime.http.api.client.auth.HttpAuthentication;
import standin.BufferingStreamingHelper;
import standin.Injector;
import standin.TokenOAuthState;

public class RequestTest extends BaseRestConnectOperation {

  private static final RestConnectConfiguration CONFIG = new RestConnectConfiguration();

  private <T> Result<T, HttpResponseAttributes> call(Consumer<CompletionCallback<T, HttpResponseAttributes>> op)
      throws Exception {
    CompletableFuture<Result<T, HttpResponseAttributes>> future = new CompletableFuture<>();
    op.accept(new CompletionCallback<T, HttpResponseAttributes>() {
      public void success(Result<T, HttpResponseAttributes> result) {
        future.complete(result);
      }

      public void error(Throwable e) {
        future.completeExceptionally(e);
      }
    });
    return future.get(10, TimeUnit.SECONDS);
  }

  private static TypedValue<InputStream> content(String text, String mediaType) {
    return new TypedValue<>(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)),
                            DataType.builder().mediaType(MediaType.parse(mediaType)).build());
  }

  private static BaseConnectionProvider provider(String url) {
    return new BaseConnectionProvider() {
      public String getBaseUri() {
        return url;
      }

      // as a generated provider adds its own headers
      protected RestConnection createConnection(HttpClient client, HttpAuthentication auth, MultiMap<String, String> query,
                                                MultiMap<String, String> headers) {
        headers = headers == null ? new MultiMap.StringMultiMap() : headers;
        headers.put("api-key", "k1");
        return super.createConnection(client, auth, query, headers);
      }
    };
  }

  private String send(RestConnection connection, RestRequestBuilder builder, int timeout) throws Exception {
    return this.<String>call(cb -> doVoidRequest(CONFIG, connection, builder, timeout, new BufferingStreamingHelper(), cb))
        .getOutput();
  }

  private RuntimeException failure(RestConnection connection, RestRequestBuilder builder, int timeout) throws Exception {
    try {
      send(connection, builder, timeout);
    } catch (ExecutionException e) {
      return (RuntimeException) e.getCause();
    }
    throw new AssertionError("request did not fail");
  }

  @Test
  public void requestSendsWhatTheBuilderHoldsAndCompletesWithBodyAndAttributes() throws Exception {
    try (LocalServer server = new LocalServer(ex -> LocalServer.reply(ex, 201, "application/json", "[" + "1]"))) {
      RestConnection connection = LocalServer.connect(provider(server.url() + "/api/"));
      NonEntityRequestParameters parameters = new NonEntityRequestParameters();
      parameters.getCustomQueryParams().put("c", "3");
      parameters.getCustomHeaders().put("X-Custom", "yes");
      RestRequestBuilder builder = new RestRequestBuilder(connection.getBaseUri(), "/items", Method.POST, parameters)
          .addQueryParam("a", "1").addQueryParam("unset", null).addHeader("X-Op", "op")
          .setBody(content("{\"x\":1}", "application/json"), StreamingType.NEVER);
      Result<InputStream, HttpResponseAttributes> result =
          this.<InputStream>call(cb -> doRequest(CONFIG, connection, builder, 5000, new BufferingStreamingHelper(), cb));
      assertEquals(asList("POST /api/items?c=3&a=1"), server.requests);
      assertEquals("yes|op|k1|application/json", server.headers.getFirst("X-Custom") + "|" + server.headers.getFirst("X-Op")
          + "|" + server.headers.getFirst("api-key") + "|" + server.headers.getFirst("Content-Type"));
      assertEquals("{\"x\":1}", server.body);
      assertEquals("[1]", IOUtils.toString(result.getOutput()));
      HttpResponseAttributes attributes = result.getAttributes().get();
      assertEquals("201 Created application/json", attributes.getStatusCode() + " " + attributes.getReasonPhrase()
          + " " + attributes.getHeaders().get("content-type"));
      assertEquals(MediaType.APPLICATION_JSON, result.getMediaType().get());
    }
  }

  @Test
  public void failuresAreTypedByStatusTimeoutAndConnectivity() throws Exception {
    try (LocalServer server = new LocalServer(ex -> {
      if (ex.getRequestURI().getPath().equals("/slow")) {
        sleep();
      }
      LocalServer.reply(ex, 404, "text/plain", "no such item");
    })) {
      RestConnection connection = LocalServer.connect(provider(server.url()));
      ModuleException notFound = (ModuleException) failure(connection, new RestRequestBuilder(server.url(), "/x", Method.GET, null), 5000);
      assertEquals(RestConnectError.NOT_FOUND, notFound.getType());
      assertTrue(notFound.getMessage(), notFound.getMessage().contains("404 (Not Found): no such item"));
      assertEquals(RestConnectError.TIMEOUT, ((ModuleException) failure(connection, new RestRequestBuilder(server.url(), "/slow", Method.GET, null), 200)).getType());
      assertEquals(RestConnectError.CONNECTIVITY, ((ModuleException) failure(connection, new RestRequestBuilder("http://127.0.0.1:1", "/", Method.GET, null), 5000)).getType());
    }
    int[] codes = {400, 401, 403, 404, 405, 406, 415, 429, 500, 503, 418, 502};
    String expected = "BAD_REQUEST UNAUTHORIZED FORBIDDEN NOT_FOUND METHOD_NOT_ALLOWED NOT_ACCEPTABLE UNSUPPORTED_MEDIA_TYPE "
        + "TOO_MANY_REQUESTS INTERNAL_SERVER_ERROR SERVICE_UNAVAILABLE CLIENT_ERROR SERVER_ERROR";
    StringBuilder actual = new StringBuilder();
    for (int code : codes) {
      actual.append(actual.length() > 0 ? " " : "").append(RestConnectError.getErrorByCode(code));
    }
    assertEquals(expected, actual.toString());
    assertNull(RestConnectError.getErrorByCode(399));
  }

  @Test
  public void queryParamsWithSeveralValuesAreRepeatedOrCommaDelimited() throws Exception {
    try (LocalServer server = new LocalServer(ex -> LocalServer.reply(ex, 200, null, ""))) {
      RestConnection connection = LocalServer.connect(provider(server.url()));
      for (QueryParamFormat format : QueryParamFormat.values()) {
        send(connection, new RestRequestBuilder(server.url(), "q", Method.GET, null)
            .setQueryParamFormat(format).addQueryParams("a", asList("1", "2")).addQueryParam("b", "x"), 5000);
      }
      assertEquals(asList("GET /q?a=1&a=2&b=x", "GET /q?a=1,2&b=x"), server.requests);
    }
  }

  @Test
  public void providersSendTheirCredentials() throws Exception {
    try (LocalServer server = new LocalServer(ex -> {
      String auth = ex.getRequestHeaders().getFirst("Authorization");
      if (auth == null) {
        ex.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"r\", nonce=\"n1\", qop=\"auth\", opaque=\"o\"");
      }
      LocalServer.reply(ex, auth == null || auth.equals("Bearer old") ? 401 : 200, "text/plain", auth == null ? "" : auth);
    })) {
      String url = server.url();
      BaseConnectionProvider basic = Injector.set(Injector.set(new BasicAuthenticationConnectionProvider() {
        public String getBaseUri() {
          return url;
        }
      }, "username", "u"), "password", "p");
      assertEquals("Basic dTpw", send(LocalServer.connect(basic), new RestRequestBuilder(url, "/b", Method.GET, null), 5000));

      BaseConnectionProvider digest = Injector.set(Injector.set(new DigestConnectionProvider() {
        public String getBaseUri() {
          return url;
        }
      }, "username", "u"), "password", "p");
      String header = send(LocalServer.connect(digest), new RestRequestBuilder(url, "/d", Method.GET, null), 5000);
      String cnonce = header.replaceAll(".*cnonce=\"([^\"]*)\".*", "$1");
      assertTrue(header, header.contains("response=\"" + md5(md5("u:r:p") + ":n1:00000001:" + cnonce + ":auth:" + md5("GET:/d")) + "\""));
      assertTrue(header, header.contains("opaque=\"o\""));

      BaseConnectionProvider oauth = new BaseAuthorizationCodeConnectionProvider() {
        public String getBaseUri() {
          return url;
        }
      };
      assertEquals("Bearer t1", send(LocalServer.connect(oauth, new TokenOAuthState("t1", "owner")), new RestRequestBuilder(url, "/o", Method.GET, null), 5000));
      RuntimeException expired = failure(LocalServer.connect(oauth, new TokenOAuthState("old", "owner")), new RestRequestBuilder(url, "/o", Method.GET, null), 5000);
      assertEquals("owner", ((AccessTokenExpiredException) expired).getResourceOwnerId());
    }
  }

  @Test
  public void multipartBodyCarriesEachPartWithTheBoundary() throws Exception {
    try (LocalServer server = new LocalServer(ex -> LocalServer.reply(ex, 200, null, ""))) {
      RestConnection connection = LocalServer.connect(provider(server.url()));
      this.<String>call(callback -> withMultipart(
          b -> b.addPart("meta", content("{}", "application/json")).addFilePart("file", "a.txt", content("hi", "*/*"))
              .addPart("unset", null).setBoundary("XyZ"),
          callback,
          (body, cb) -> doVoidRequest(CONFIG, connection, new RestRequestBuilder(server.url(), "/up", Method.POST, null)
              .setBody(body, StreamingType.AUTO), 5000, null, cb)));
      assertEquals("multipart/form-data; boundary=XyZ", server.headers.getFirst("Content-Type"));
      assertEquals("--XyZ\r\nContent-Disposition: form-data; name=\"meta\"\r\nContent-Type: application/json\r\n\r\n{}\r\n"
          + "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n\r\nhi\r\n--XyZ--\r\n", server.body);
    }
  }

  private static void sleep() {
    try {
      Thread.sleep(1000);
    } catch (InterruptedException e) {
      fail();
    }
  }

  private static String md5(String text) throws Exception {
    return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
  }
}
