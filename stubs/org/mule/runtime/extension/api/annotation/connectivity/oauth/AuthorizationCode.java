// Stand-in for the host extension API's @AuthorizationCode annotation: marks a connection provider that gets OAuth tokens with the authorization code grant.
package org.mule.runtime.extension.api.annotation.connectivity.oauth;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AuthorizationCode {
  String accessTokenUrl();

  String authorizationUrl();

  String defaultScopes() default "";
}
