// Stand-in for the spec reader's web API parser: vendor "RAML 1.0" reads RAML through the org.raml
// stand-in, "OAS" reads OAS 2 or 3 in JSON or YAML.
package amf.client.parse;

import amf.client.AMF;
import amf.client.model.document.BaseUnit;

import java.util.concurrent.CompletableFuture;

public class Parser {

  private final String vendor;

  public Parser(String vendor) {
    this.vendor = vendor;
  }

  public CompletableFuture<BaseUnit> parseFileAsync(String url) {
    return AMF.run(() -> vendor.startsWith("RAML") ? new RamlReader().read(url) : new OasReader().read(url));
  }
}
