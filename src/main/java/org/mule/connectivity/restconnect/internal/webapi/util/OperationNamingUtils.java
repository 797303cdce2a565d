package org.mule.connectivity.restconnect.internal.webapi.util;

import java.util.ArrayList;
import java.util.List;

import org.mule.connectivity.restconnect.internal.connectormodel.HTTPMethod;
import org.mule.connectivity.restconnect.internal.util.NamingUtil;

public class OperationNamingUtils {

  private OperationNamingUtils() {}

  /**
   * Names an operation that has no name of its own from its method and path: a verb, the path's
   * resource words, then "by" and its URI parameters, as "Get Users Orders By User Id" for GET
   * /users/{userId}/orders.
   */
  public static String buildFriendlyCanonicalOperationName(HTTPMethod httpMethod, String path) {
    List<String> resources = new ArrayList<>();
    List<String> params = new ArrayList<>();
    for (String segment : path.split("/")) {
      if (segment.startsWith("{") && segment.endsWith("}")) {
        params.add(words(segment.substring(1, segment.length() - 1)));
      } else if (!segment.isEmpty()) {
        resources.add(words(segment));
      }
    }
    String name = getVerb(httpMethod) + (resources.isEmpty() ? " root" : " " + String.join(" ", resources));
    if (!params.isEmpty()) {
      name += " by " + String.join(" and ", params);
    }
    return NamingUtil.makeNameFriendly(name);
  }

  private static String words(String segment) {
    return XmlUtils.getXmlName(segment).replace('-', ' ');
  }

  private static String getVerb(HTTPMethod httpMethod) {
    switch (httpMethod) {
      case POST:
        return "create";
      case PUT:
        return "update";
      default:
        return httpMethod.name().toLowerCase();
    }
  }
}
