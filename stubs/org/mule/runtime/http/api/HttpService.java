// Stand-in for the host runtime's HTTP service that it injects into connection providers.
package org.mule.runtime.http.api;

import org.mule.runtime.http.api.client.HttpClientFactory;

public interface HttpService {

  HttpClientFactory getClientFactory();
}
