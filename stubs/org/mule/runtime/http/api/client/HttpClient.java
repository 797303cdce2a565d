// Stand-in for the host runtime's HTTP client.
package org.mule.runtime.http.api.client;

import java.util.concurrent.CompletableFuture;

import org.mule.runtime.http.api.client.auth.HttpAuthentication;
import org.mule.runtime.http.api.domain.message.request.HttpRequest;
import org.mule.runtime.http.api.domain.message.response.HttpResponse;

public interface HttpClient {

  void start();

  void stop();

  /**
   * Sends the request, following redirects; the future fails with a java.util.concurrent.TimeoutException when no
   * response came within responseTimeout millis (0: no limit), or with an IOException.
   */
  CompletableFuture<HttpResponse> sendAsync(HttpRequest request, int responseTimeout, HttpAuthentication authentication);
}
