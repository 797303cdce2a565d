package org.mule.connectors.restconnect.commons;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.mule.connectors.restconnect.commons.api.connection.BaseConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.RestConnection;
import org.mule.connectors.restconnect.commons.api.operation.paging.MarkerPagingProvider;
import org.mule.connectors.restconnect.commons.api.operation.paging.OffsetPagingProvider;
import org.mule.connectors.restconnect.commons.api.operation.paging.PageNumberPagingProvider;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.extension.api.runtime.streaming.PagingProvider;
import org.mule.runtime.http.api.HttpConstants.Method;
import standin.BufferingStreamingHelper;
import standin.SimpleExpressionLanguage;

/** Five items, two a page: offset=N, page=N (from 1) or marker=N (the next offset, "" after the last). */
public class PagingTest {

  private static final SimpleExpressionLanguage EL = new SimpleExpressionLanguage();

  private static String pages(PagingProvider<RestConnection, TypedValue<String>> provider, RestConnection connection) {
    List<String> pages = new ArrayList<>();
    for (int i = 0; i < 5; i++) {
      List<String> page = new ArrayList<>();
      provider.getPage(connection).forEach(item -> page.add(item.getValue()));
      pages.add(String.join(",", page));
    }
    return String.join("|", pages);
  }

  @Test
  public void providersReadEachPageAndStopOnAnEmptyPageOrToken() throws Exception {
    try (LocalServer server = new LocalServer(ex -> {
      String query = ex.getRequestURI().getQuery();
      int n = query == null ? 0 : Integer.parseInt(query.replaceAll(".*=", ""));
      int from = query != null && query.startsWith("page=") ? (n - 1) * 2 : n;
      StringBuilder items = new StringBuilder();
      for (int i = from; i < Math.min(from + 2, 5); i++) {
        items.append(items.length() > 0 ? "," : "").append("{\"id\":").append(i).append('}');
      }
      LocalServer.reply(ex, 200, "application/json", "{\"data\":{\"items\":[" + items + "]},\"next\":\""
          + (from + 2 < 5 ? String.valueOf(from + 2) : "") + "\"}");
    })) {
      String url = server.url();
      RestConnection connection = LocalServer.connect(new BaseConnectionProvider() {
        public String getBaseUri() {
          return url;
        }
      });
      Function<RestConnection, RestRequestBuilder> factory = c -> new RestRequestBuilder(c.getBaseUri(), "/items", Method.GET, null);
      String expected = "{\"id\":0},{\"id\":1}|{\"id\":2},{\"id\":3}|{\"id\":4}||";

      assertEquals(expected, pages(new OffsetPagingProvider("offset", 0, factory, EL, new BufferingStreamingHelper(),
                                                            "#[payload.data.items]", MediaType.APPLICATION_JSON, 5000), connection));
      assertEquals("[GET /items?offset=0, GET /items?offset=2, GET /items?offset=4, GET /items?offset=5]", server.requests.toString());
      server.requests.clear();

      assertEquals(expected, pages(new PageNumberPagingProvider("page", 1, factory, EL, new BufferingStreamingHelper(),
                                                                "#[payload.data.items]", MediaType.APPLICATION_JSON, 5000), connection));
      assertEquals("[GET /items?page=1, GET /items?page=2, GET /items?page=3, GET /items?page=4]", server.requests.toString());
      server.requests.clear();

      assertEquals(expected, pages(new MarkerPagingProvider("marker", "#[payload.next]", factory, EL, new BufferingStreamingHelper(),
                                                            "#[payload.data.items]", MediaType.APPLICATION_JSON, 5000), connection));
      assertEquals("[GET /items, GET /items?marker=2, GET /items?marker=4]", server.requests.toString());
    }
  }
}
