package org.mule.connectors.restconnect.commons.api.connection;

import java.util.Optional;

import javax.inject.Inject;

import org.mule.connectors.restconnect.commons.api.connection.validation.ConnectionValidationSettings;
import org.mule.runtime.api.connection.ConnectionProvider;
import org.mule.runtime.api.connection.ConnectionValidationResult;
import org.mule.runtime.api.util.MultiMap;
import org.mule.runtime.extension.api.annotation.param.RefName;
import org.mule.runtime.http.api.HttpService;
import org.mule.runtime.http.api.client.HttpClient;
import org.mule.runtime.http.api.client.HttpClientConfiguration;
import org.mule.runtime.http.api.client.auth.HttpAuthentication;

/**
 * Base of every generated connection provider: starts a client of the host's HTTP service (with
 * the TLS context when one is configured) and wraps it in a connection. Generated providers
 * override createConnection to add their query parameters and headers.
 */
public abstract class BaseConnectionProvider implements ConnectionProvider<RestConnection> {

  private static final int TEST_CONNECTION_TIMEOUT_MILLIS = 60000;

  @Inject
  private HttpService httpService;

  @RefName
  private String configName;

  public abstract String getBaseUri();

  public Optional<TlsParameterGroup> getTlsConfig() {
    return Optional.empty();
  }

  public RestConnection connect() {
    HttpClient httpClient = httpService.getClientFactory().create(
        new HttpClientConfiguration(getTlsConfig().map(TlsParameterGroup::getTlsContext).orElse(null)));
    httpClient.start();
    return createConnection(httpClient, getAuthentication(), null, null);
  }

  /**
   * The credentials sent with every request; none by default.
   */
  protected HttpAuthentication getAuthentication() {
    return null;
  }

  protected RestConnection createConnection(HttpClient httpClient, HttpAuthentication authentication,
                                            MultiMap<String, String> defaultQueryParams,
                                            MultiMap<String, String> defaultHeaders) {
    return new DefaultRestConnection(getBaseUri(), configName, httpClient, authentication, defaultQueryParams,
                                     defaultHeaders);
  }

  protected String getConfigName() {
    return configName;
  }

  public void disconnect(RestConnection connection) {
    connection.stop();
  }

  /**
   * No test by default; generated providers with a test connection call the two-argument form.
   */
  public ConnectionValidationResult validate(RestConnection connection) {
    return ConnectionValidationResult.success();
  }

  protected ConnectionValidationResult validate(RestConnection connection, ConnectionValidationSettings settings) {
    return connection.validate(settings, TEST_CONNECTION_TIMEOUT_MILLIS);
  }
}
