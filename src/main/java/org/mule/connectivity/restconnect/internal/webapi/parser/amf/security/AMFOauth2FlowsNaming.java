/*
 * Tests which OAuth 2.0 grant a flow stands for by comparing its flow name with
 * "authorizationCode" or "clientCredentials".
 */
package org.mule.connectivity.restconnect.internal.webapi.parser.amf.security;

import amf.client.model.domain.OAuth2Flow;
import amf.client.model.domain.OAuth2Settings;

/**
 * OAuth 2.0 grants by flow name. Without a flow, the settings' first flow is taken.
 */
public class AMFOauth2FlowsNaming {

  private AMFOauth2FlowsNaming() {}

  public static boolean isAuthorizationCode(OAuth2Settings settings, OAuth2Flow flow) {
    return "authorizationCode".equals(getFlowName(settings, flow));
  }

  public static boolean isClientCredentials(OAuth2Settings settings, OAuth2Flow flow) {
    return "clientCredentials".equals(getFlowName(settings, flow));
  }

  private static String getFlowName(OAuth2Settings settings, OAuth2Flow flow) {
    if (flow == null) {
      // When no flow is given and no flows are declared, the name is null and both tests return
      // false.
      flow = settings.flows().isEmpty() ? null : settings.flows().get(0);
    }
    return flow == null ? null : flow.flow().value();
  }
}
