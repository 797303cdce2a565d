/*
 * Holds the configuration parameter for the media type assumed when a response gives no
 * Content-Type. It defaults to application/json.
 */
package org.mule.connectors.restconnect.commons.api.configuration;

import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;
import org.mule.runtime.extension.api.annotation.param.display.Summary;

/**
 * Base of every generated configuration.
 */
public class RestConnectConfiguration {

  @Parameter
  @Optional(defaultValue = "application/json")
  @DisplayName("Default Response Media Type")
  @Summary("Media type of a response that does not state its Content-Type")
  private String defaultResponseMediaType = "application/json";

  public MediaType getDefaultResponseMediaType() {
    // The string is parsed on every call; no parsed value is stored.
    return MediaType.parse(defaultResponseMediaType);
  }
}
