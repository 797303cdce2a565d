// Part of the spec reader stand-in: reads RAML 1.0 through the org.raml stand-in into the web API
// model.
package amf.client.parse;

import amf.client.model.document.Document;

class RamlReader {

  Document read(String url) {
    throw new UnsupportedOperationException("RAML is not read yet: " + url);
  }
}
