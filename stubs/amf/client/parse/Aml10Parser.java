// Stand-in for the AML 1.0 parser: reads a document whose first line names a registered dialect.
package amf.client.parse;

import amf.client.AMF;
import amf.client.model.document.BaseUnit;
import amf.client.model.document.Dialect;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import org.yaml.snakeyaml.Yaml;

public class Aml10Parser {

  public CompletableFuture<BaseUnit> parseFileAsync(String url) {
    // Completes before returning, since AMF.run runs the job in this thread; AMF's parser may
    // complete later.
    return AMF.run(() -> {
      String text;
      try (InputStream in = new URL(url).openStream()) {
        text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      String header = text.split("\\R", 2)[0].trim();
      Dialect dialect = header.startsWith("#%") ? Dialect.forHeader(header.substring(2).trim()) : null;
      if (dialect == null) {
        throw new IllegalArgumentException(url + ": the first line names no registered dialect: " + header);
      }
      return dialect.instance(new Yaml().compose(new StringReader(text)));
    });
  }
}
