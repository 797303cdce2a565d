// Stand-in for the AMF entry point: dialect registration and validation of parsed units.
package amf.client;

import amf.MessageStyle;
import amf.ProfileName;
import amf.client.model.document.BaseUnit;
import amf.client.model.document.Dialect;
import amf.client.validate.ValidationReport;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

public final class AMF {

  private AMF() {}

  /** Nothing to set up: dialects register themselves and parsers need no global state. */
  public static CompletableFuture<Void> init() {
    return CompletableFuture.completedFuture(null);
  }

  public static CompletableFuture<Dialect> registerDialect(String url) {
    return run(() -> Dialect.register(url));
  }

  public static CompletableFuture<ValidationReport> validate(BaseUnit unit, ProfileName profile, MessageStyle style) {
    return run(() -> new ValidationReport(profile, unit.violations(profile)));
  }

  /** Runs a job in the caller's thread; its failure completes the future exceptionally. */
  public static <T> CompletableFuture<T> run(Callable<T> job) {
    CompletableFuture<T> future = new CompletableFuture<>();
    try {
      future.complete(job.call());
    } catch (Exception e) {
      future.completeExceptionally(e);
    }
    return future;
  }
}
