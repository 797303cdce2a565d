package org.mule.connectors.restconnect.commons.internal.util;

import java.io.InputStream;
import java.util.List;

import org.mule.connectors.restconnect.commons.api.operation.RequestParameters;
import org.mule.connectors.restconnect.commons.api.operation.StreamingType;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.api.util.MultiMap;
import org.mule.runtime.core.api.util.IOUtils;
import org.mule.runtime.http.api.HttpConstants;
import org.mule.runtime.http.api.domain.entity.HttpEntity;
import org.mule.runtime.http.api.domain.message.request.HttpRequest;

/**
 * Collects what an operation puts in a request (path under the base URI, query parameters,
 * headers, body) and builds the request. Null values are left out, so unset optional parameters
 * are not sent.
 */
public class RestRequestBuilder {

  /**
   * How a query parameter with several values is sent: MULTIMAP repeats it (a=1&a=2),
   * COMMA_DELIMITED joins the values (a=1,2).
   */
  public enum QueryParamFormat {
    MULTIMAP, COMMA_DELIMITED
  }

  private final String uri;
  private final HttpConstants.Method method;
  private final MultiMap<String, String> queryParams = new MultiMap.StringMultiMap();
  private final MultiMap<String, String> headers = new MultiMap.StringMultiMap();
  private QueryParamFormat queryParamFormat = QueryParamFormat.MULTIMAP;
  private HttpEntity body;
  private MediaType bodyMediaType;

  /**
   * The custom query parameters and headers of the request parameters (which may be null) are
   * added first.
   */
  public RestRequestBuilder(String baseUri, String path, HttpConstants.Method method, RequestParameters parameters) {
    String base = baseUri.endsWith("/") ? baseUri.substring(0, baseUri.length() - 1) : baseUri;
    this.uri = base + (path.isEmpty() || path.startsWith("/") ? path : "/" + path);
    this.method = method;
    if (parameters != null) {
      parameters.getCustomQueryParams().toListValuesMap().forEach(this::addQueryParams);
      parameters.getCustomHeaders().toListValuesMap().forEach(this::addHeaders);
    }
  }

  public RestRequestBuilder setQueryParamFormat(QueryParamFormat queryParamFormat) {
    this.queryParamFormat = queryParamFormat;
    return this;
  }

  public RestRequestBuilder addHeader(String name, String value) {
    if (value != null) {
      headers.put(name, value);
    }
    return this;
  }

  public RestRequestBuilder addHeaders(String name, List<String> values) {
    values.forEach(value -> addHeader(name, value));
    return this;
  }

  public RestRequestBuilder addQueryParam(String name, String value) {
    if (value != null) {
      queryParams.put(name, value);
    }
    return this;
  }

  public RestRequestBuilder addQueryParams(String name, List<String> values) {
    values.forEach(value -> addQueryParam(name, value));
    return this;
  }

  /**
   * A null body sends none. With NEVER the body is read whole here and sent with its length.
   */
  public RestRequestBuilder setBody(TypedValue<InputStream> body, StreamingType streamingType) {
    if (body != null && body.getValue() != null) {
      this.body = streamingType == StreamingType.NEVER
          ? HttpEntity.of(IOUtils.toByteArray(body.getValue()))
          : HttpEntity.of(body.getValue());
      this.bodyMediaType = body.getDataType().getMediaType();
    }
    return this;
  }

  /**
   * The body's media type becomes the Content-Type unless a content type header was added or the
   * media type is unknown.
   */
  public HttpRequest build() {
    MultiMap<String, String> query = queryParams;
    if (queryParamFormat == QueryParamFormat.COMMA_DELIMITED) {
      query = new MultiMap.StringMultiMap();
      for (java.util.Map.Entry<String, List<String>> entry : queryParams.toListValuesMap().entrySet()) {
        query.put(entry.getKey(), String.join(",", entry.getValue()));
      }
    }
    if (body != null && !"*".equals(bodyMediaType.getPrimaryType())
        && headers.keySet().stream().noneMatch("content-type"::equalsIgnoreCase)) {
      headers.put("Content-Type", bodyMediaType.toRfcString());
    }
    return new HttpRequest(uri, method.name(), query, headers, body);
  }
}
