// Stand-in for the host runtime's OAuth dance state that it hands to a connection provider.
package org.mule.runtime.extension.api.connectivity.oauth;

public interface OAuthState {

  String getAccessToken();

  String getResourceOwnerId();
}
