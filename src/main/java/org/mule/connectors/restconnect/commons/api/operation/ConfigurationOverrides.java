/*
 * Holds per-operation overrides of the response timeout and of how the request body is streamed.
 * getResponseTimeoutAsMillis combines the value and its unit into the milliseconds that the
 * request calls take.
 */
package org.mule.connectors.restconnect.commons.api.operation;

import java.util.concurrent.TimeUnit;

import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;
import org.mule.runtime.extension.api.annotation.param.display.Summary;

/**
 * Per-operation settings: the response timeout and how the request body is streamed.
 */
public class ConfigurationOverrides {

  @Parameter
  @Optional(defaultValue = "60")
  @DisplayName("Response Timeout")
  @Summary("How long to wait for a response")
  private int responseTimeout = 60;

  @Parameter
  @Optional(defaultValue = "SECONDS")
  @DisplayName("Response Timeout Unit")
  private TimeUnit responseTimeoutUnit = TimeUnit.SECONDS;

  @Parameter
  @Optional(defaultValue = "AUTO")
  @DisplayName("Streaming Type")
  @Summary("Whether the request body is streamed or sent with its length")
  private StreamingType streamingType = StreamingType.AUTO;

  public int getResponseTimeoutAsMillis() {
    // For example, 60 SECONDS gives 60000 and 3 MINUTES gives 180000. A result above
    // Integer.MAX_VALUE, about 24.8 days, does not fit, and the cast keeps only its low 32 bits.
    return (int) responseTimeoutUnit.toMillis(responseTimeout);
  }

  public StreamingType getStreamingType() {
    return streamingType;
  }
}
