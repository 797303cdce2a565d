package org.mule.connectivity.restconnect.internal.connectormodel.type.schema;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An XSD for an XML body.
 */
public class XmlTypeSchema extends TypeSchema {

  public XmlTypeSchema(String rawSchema) {
    super(rawSchema);
  }

  /**
   * The schema's first top-level element; null when it has none or cannot be read.
   */
  public String getElementName() {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(getRawSchema())))
          .getDocumentElement();
      for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
        if (node instanceof Element && "element".equals(node.getLocalName())) {
          return ((Element) node).getAttribute("name");
        }
      }
    } catch (Exception e) {
      // not a readable schema
    }
    return null;
  }
}
