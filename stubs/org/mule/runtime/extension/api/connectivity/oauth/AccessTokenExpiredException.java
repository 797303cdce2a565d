// Stand-in for the host runtime's signal that a resource owner's token must be refreshed.
package org.mule.runtime.extension.api.connectivity.oauth;

public class AccessTokenExpiredException extends RuntimeException {

  private final String resourceOwnerId;

  public AccessTokenExpiredException(String resourceOwnerId) {
    super("Access token expired for resource owner " + resourceOwnerId);
    this.resourceOwnerId = resourceOwnerId;
  }

  public String getResourceOwnerId() {
    return resourceOwnerId;
  }
}
