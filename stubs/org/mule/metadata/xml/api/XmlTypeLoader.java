// Stand-in for the host runtime's XML schema type loader: finds a global element by QName
// ("{ns}name" or "name") and builds an object type from its (inline or named) complex type.
package org.mule.metadata.xml.api;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.mule.metadata.api.model.MetadataFormat;
import org.mule.metadata.api.model.MetadataType;
import org.mule.metadata.api.model.impl.BaseMetadataType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlTypeLoader {

  private static final String XS = XMLConstants.W3C_XML_SCHEMA_NS_URI;
  private final SchemaCollector collector;

  public XmlTypeLoader(SchemaCollector collector) {
    this.collector = collector;
  }

  public Optional<MetadataType> load(String qName) {
    QName name = QName.valueOf(qName);
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    for (InputStream schema : collector.getSchemas().values()) {
      try {
        Element root = factory.newDocumentBuilder().parse(schema).getDocumentElement();
        Element element = global(root, "element", name.getLocalPart());
        if (element != null) {
          return Optional.of(elementType(root, element));
        }
      } catch (Exception e) {
        throw new IllegalArgumentException("Could not read XML schema", e);
      }
    }
    return Optional.empty();
  }

  private static Element global(Element root, String kind, String name) {
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && XS.equals(n.getNamespaceURI()) && kind.equals(n.getLocalName())
          && name.equals(((Element) n).getAttribute("name"))) {
        return (Element) n;
      }
    }
    return null;
  }

  private static MetadataType elementType(Element root, Element element) {
    String type = element.getAttribute("type");
    Element complex = first(element, "complexType");
    if (complex == null && !type.isEmpty()) {
      complex = global(root, "complexType", type.substring(type.indexOf(':') + 1));
    }
    if (complex == null) {
      String simple = type.isEmpty() ? "String" : type.substring(type.indexOf(':') + 1);
      return new BaseMetadataType(MetadataFormat.XML, simple, null, null);
    }
    Map<String, MetadataType> fields = new LinkedHashMap<>();
    addFields(root, complex, fields);
    return new BaseMetadataType(MetadataFormat.XML, "Object", fields, null);
  }

  private static void addFields(Element root, Element parent, Map<String, MetadataType> fields) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && XS.equals(n.getNamespaceURI())) {
        Element child = (Element) n;
        if (child.getLocalName().equals("element")) {
          fields.put(child.getAttribute("name"), elementType(root, child));
        } else if (child.getLocalName().matches("sequence|all|choice")) {
          addFields(root, child, fields);
        }
      }
    }
  }

  private static Element first(Element parent, String localName) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && localName.equals(n.getLocalName())) {
        return (Element) n;
      }
    }
    return null;
  }
}
