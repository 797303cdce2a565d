// Stand-in for the host's OAuth state: holds the access token (and resource owner) it is given.
package standin;

import org.mule.runtime.extension.api.connectivity.oauth.OAuthState;

public class TokenOAuthState implements OAuthState {

  private final String accessToken;
  private final String resourceOwnerId;

  public TokenOAuthState(String accessToken, String resourceOwnerId) {
    this.accessToken = accessToken;
    this.resourceOwnerId = resourceOwnerId;
  }

  @Override
  public String getAccessToken() {
    return accessToken;
  }

  @Override
  public String getResourceOwnerId() {
    return resourceOwnerId;
  }
}
