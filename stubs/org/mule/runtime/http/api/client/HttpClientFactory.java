// Stand-in for the host runtime's HTTP client factory.
package org.mule.runtime.http.api.client;

public interface HttpClientFactory {

  HttpClient create(HttpClientConfiguration configuration);
}
