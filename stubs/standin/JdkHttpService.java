// Stand-in for the host's HTTP service: its clients send requests with the JDK's java.net.http,
// basic credentials up front and digest credentials in answer to the server's challenge.
package standin;

import java.io.InputStream;
import java.net.URLEncoder;
import java.net.http.HttpClient.Redirect;
import java.net.http.HttpClient.Version;
import java.net.http.HttpRequest.BodyPublisher;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.net.http.HttpTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mule.runtime.api.util.MultiMap;
import org.mule.runtime.core.api.util.IOUtils;
import org.mule.runtime.http.api.HttpService;
import org.mule.runtime.http.api.client.HttpClient;
import org.mule.runtime.http.api.client.HttpClientConfiguration;
import org.mule.runtime.http.api.client.HttpClientFactory;
import org.mule.runtime.http.api.client.auth.HttpAuthentication;
import org.mule.runtime.http.api.domain.entity.HttpEntity;
import org.mule.runtime.http.api.domain.message.request.HttpRequest;
import org.mule.runtime.http.api.domain.message.response.HttpResponse;

/**
 * Client factory whose clients send requests through the JDK's java.net.http client; start must
 * run before sendAsync, because send uses the client that start builds and stop clears. Only the
 * basic and digest authentication types are acted on, so a request with an NTLM authentication
 * goes out without credentials, unlike the host service, which answers NTLM challenges.
 */
public class JdkHttpService implements HttpService {

  @Override
  public HttpClientFactory getClientFactory() {
    return Client::new;
  }

  private static final class Client implements HttpClient {

    private static final Pattern CHALLENGE_PARAM = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))");
    // java.net.http does not expose the reason phrase, so the standard one is given
    private static final Map<Integer, String> REASONS = Map.ofEntries(
        Map.entry(200, "OK"), Map.entry(201, "Created"), Map.entry(204, "No Content"), Map.entry(400, "Bad Request"),
        Map.entry(401, "Unauthorized"), Map.entry(403, "Forbidden"), Map.entry(404, "Not Found"),
        Map.entry(405, "Method Not Allowed"), Map.entry(406, "Not Acceptable"), Map.entry(415, "Unsupported Media Type"),
        Map.entry(429, "Too Many Requests"), Map.entry(500, "Internal Server Error"), Map.entry(503, "Service Unavailable"));

    private final HttpClientConfiguration configuration;
    private java.net.http.HttpClient client;

    Client(HttpClientConfiguration configuration) {
      this.configuration = configuration;
    }

    @Override
    public void start() {
      java.net.http.HttpClient.Builder builder =
          java.net.http.HttpClient.newBuilder().followRedirects(Redirect.NORMAL).version(Version.HTTP_1_1);
      if (configuration.getTlsContextFactory() != null) {
        try {
          builder.sslContext(configuration.getTlsContextFactory().createSslContext());
        } catch (Exception e) {
          throw new IllegalStateException("Could not create the TLS context", e);
        }
      }
      client = builder.build();
    }

    @Override
    public void stop() {
      client = null;
    }

    @Override
    public CompletableFuture<HttpResponse> sendAsync(HttpRequest request, int responseTimeout,
                                                     HttpAuthentication authentication) {
      StringJoiner query = new StringJoiner("&");
      request.getQueryParams().toListValuesMap().forEach((name, values) -> values.forEach(
          value -> query.add(encode(name) + "=" + encode(value))));
      String uri = request.getUri() + (query.length() > 0 ? "?" + query : "");
      HttpEntity entity = request.getEntity();
      if (entity != null && authentication != null && authentication.getType() == HttpAuthentication.Type.DIGEST
          && !entity.getBytesLength().isPresent()) {
        entity = HttpEntity.of(IOUtils.toByteArray(entity.getContent()));
      }
      HttpEntity body = entity;
      String basic = authentication != null && authentication.getType() == HttpAuthentication.Type.BASIC
          ? "Basic " + Base64.getEncoder().encodeToString((authentication.getUsername() + ":"
              + authentication.getPassword()).getBytes(StandardCharsets.UTF_8))
          : null;
      CompletableFuture<HttpResponse> result = new CompletableFuture<>();
      CompletableFuture<java.net.http.HttpResponse<InputStream>> sent;
      try {
        sent = send(request, uri, body, basic, responseTimeout);
      } catch (IllegalArgumentException e) {
        sent = CompletableFuture.failedFuture(e);
      }
      sent.thenCompose(response -> {
        String challenge = response.headers().firstValue("WWW-Authenticate").orElse("");
        if (response.statusCode() == 401 && basic == null && authentication != null && challenge.startsWith("Digest")) {
          IOUtils.closeQuietly(response.body());
          return send(request, uri, body, digest(authentication, challenge, request.getMethod(), uri), responseTimeout);
        }
        return CompletableFuture.completedFuture(response);
      }).whenComplete((response, failure) -> {
        Throwable cause = failure instanceof CompletionException ? failure.getCause() : failure;
        if (cause instanceof HttpTimeoutException) {
          result.completeExceptionally(new TimeoutException(cause.getMessage()));
        } else if (cause != null) {
          result.completeExceptionally(cause);
        } else {
          MultiMap<String, String> headers = new MultiMap.StringMultiMap();
          response.headers().map().forEach((name, values) -> values.forEach(v -> headers.put(name.toLowerCase(), v)));
          // Statuses missing from the table get an empty reason phrase, whereas the host service
          // passes on the phrase the server sent.
          result.complete(new HttpResponse(response.statusCode(), REASONS.getOrDefault(response.statusCode(), ""),
                                           headers, HttpEntity.of(response.body())));
        }
      });
      return result;
    }

    private CompletableFuture<java.net.http.HttpResponse<InputStream>> send(HttpRequest request, String uri,
                                                                            HttpEntity body, String authorization,
                                                                            int responseTimeout) {
      BodyPublisher publisher = body == null ? BodyPublishers.noBody()
          : body.getBytesLength().isPresent() ? BodyPublishers.ofByteArray(IOUtils.toByteArray(body.getContent()))
          : BodyPublishers.ofInputStream(body::getContent);
      java.net.http.HttpRequest.Builder builder =
          java.net.http.HttpRequest.newBuilder(java.net.URI.create(uri)).method(request.getMethod(), publisher);
      request.getHeaders().toListValuesMap().forEach((name, values) -> values.forEach(value -> builder.header(name, value)));
      if (authorization != null) {
        builder.header("Authorization", authorization);
      }
      if (responseTimeout > 0) {
        builder.timeout(Duration.ofMillis(responseTimeout));
      }
      return client.sendAsync(builder.build(), BodyHandlers.ofInputStream());
    }

    /** Answers a digest challenge (RFC 7616, MD5, qop "auth" when offered). */
    private static String digest(HttpAuthentication authentication, String challenge, String method, String uri) {
      Map<String, String> params = new HashMap<>();
      Matcher matcher = CHALLENGE_PARAM.matcher(challenge);
      while (matcher.find()) {
        params.put(matcher.group(1), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
      }
      java.net.URI target = java.net.URI.create(uri);
      String path = target.getRawPath() + (target.getRawQuery() != null ? "?" + target.getRawQuery() : "");
      String ha1 = md5(authentication.getUsername() + ":" + params.get("realm") + ":" + authentication.getPassword());
      String ha2 = md5(method + ":" + path);
      String nonce = params.get("nonce");
      boolean qop = params.getOrDefault("qop", "").contains("auth");
      String cnonce = UUID.randomUUID().toString().replace("-", "");
      String response = md5(ha1 + ":" + nonce + (qop ? ":00000001:" + cnonce + ":auth" : "") + ":" + ha2);
      return "Digest username=\"" + authentication.getUsername() + "\", realm=\"" + params.get("realm") + "\", nonce=\""
          + nonce + "\", uri=\"" + path + "\", response=\"" + response + "\""
          + (qop ? ", qop=auth, nc=00000001, cnonce=\"" + cnonce + "\"" : "")
          + (params.containsKey("opaque") ? ", opaque=\"" + params.get("opaque") + "\"" : "");
    }

    private static String md5(String text) {
      try {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
          hex.append(String.format("%02x", b));
        }
        return hex.toString();
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }

    private static String encode(String text) {
      return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
  }
}
