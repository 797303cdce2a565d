package org.mule.connectors.restconnect.commons;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mule.connectors.restconnect.commons.api.connection.BaseConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.RestConnection;
import standin.Injector;
import standin.JdkHttpService;

/** A loopback HTTP server that records each request ("METHOD path?query", headers, body). */
final class LocalServer implements AutoCloseable {

  interface Responder {
    void respond(HttpExchange exchange) throws IOException;
  }

  final List<String> requests = new CopyOnWriteArrayList<>();
  volatile Headers headers;
  volatile String body;
  private final HttpServer server;

  LocalServer(Responder responder) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      headers = exchange.getRequestHeaders();
      requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
          + (exchange.getRequestURI().getQuery() != null ? "?" + exchange.getRequestURI().getQuery() : ""));
      responder.respond(exchange);
      exchange.close();
    });
    server.start();
  }

  String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** Injects the host services and connects. */
  static RestConnection connect(BaseConnectionProvider provider, Object... services) {
    Object[] all = new Object[services.length + 1];
    all[0] = new JdkHttpService();
    System.arraycopy(services, 0, all, 1, services.length);
    return Injector.inject(provider, "config", all).connect();
  }

  static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    if (contentType != null) {
      exchange.getResponseHeaders().add("Content-Type", contentType);
    }
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    exchange.getResponseBody().write(bytes);
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
