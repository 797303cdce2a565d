// Stand-in for the host runtime's XML schema type loader: finds a global element by QName
// ("{ns}name" or "name") and builds an object type from its inline or named complex type.
package org.mule.metadata.xml.api;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.mule.metadata.api.model.MetadataFormat;
import org.mule.metadata.api.model.MetadataType;
import org.mule.metadata.api.model.impl.BaseMetadataType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlTypeLoader {

  private final SchemaCollector collector;

  public XmlTypeLoader(SchemaCollector collector) {
    this.collector = collector;
  }

  public Optional<MetadataType> load(String qName) {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    for (InputStream schema : collector.getSchemas().values()) {
      try {
        Element root = factory.newDocumentBuilder().parse(schema).getDocumentElement();
        // Only the local part is matched, so a namespace in "{ns}name" is ignored; the host loader
        // looks the element up by its full qualified name.
        Element element = child(root, "element", QName.valueOf(qName).getLocalPart());
        if (element != null) {
          return Optional.of(type(root, element));
        }
      } catch (Exception e) {
        throw new IllegalArgumentException("Could not read XML schema", e);
      }
    }
    return Optional.empty();
  }

  /** The first child element of that kind (and name, unless null). */
  private static Element child(Element parent, String kind, String name) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && kind.equals(n.getLocalName())
          && (name == null || name.equals(((Element) n).getAttribute("name")))) {
        return (Element) n;
      }
    }
    return null;
  }

  private static MetadataType type(Element root, Element element) {
    String type = element.getAttribute("type").replaceAll(".*:", "");
    Element complex = child(element, "complexType", null);
    if (complex == null && !type.isEmpty()) {
      complex = child(root, "complexType", type);
    }
    if (complex == null) {
      // A simple type keeps the schema's type name as its kind, where the host loader maps it to
      // its own types.
      return new BaseMetadataType(MetadataFormat.XML, type.isEmpty() ? "string" : type, null, null);
    }
    Map<String, MetadataType> fields = new LinkedHashMap<>();
    addFields(root, complex, fields);
    return new BaseMetadataType(MetadataFormat.XML, "Object", fields, null);
  }

  /** Elements of the type's sequence, all or choice groups, nested ones included. */
  private static void addFields(Element root, Element parent, Map<String, MetadataType> fields) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && "element".equals(n.getLocalName())) {
        fields.put(((Element) n).getAttribute("name"), type(root, (Element) n));
      } else if (n instanceof Element && n.getLocalName().matches("sequence|all|choice")) {
        addFields(root, (Element) n, fields);
      }
    }
  }
}
