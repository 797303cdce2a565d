// Stand-in for the host runtime's base metadata type: a kind (String, Object, Array, ...), its
// fields or item type, and a format. toString shows the structure, e.g. json:Object{id:Number}.
package org.mule.metadata.api.model.impl;

import java.util.Map;
import java.util.stream.Collectors;

import org.mule.metadata.api.model.MetadataFormat;
import org.mule.metadata.api.model.MetadataType;

public class BaseMetadataType implements MetadataType {

  private MetadataFormat metadataFormat;
  private final String kind;
  private final Map<String, MetadataType> fields;
  private final MetadataType itemType;

  public BaseMetadataType(MetadataFormat metadataFormat, String kind, Map<String, MetadataType> fields,
                          MetadataType itemType) {
    this.metadataFormat = metadataFormat;
    this.kind = kind;
    this.fields = fields;
    this.itemType = itemType;
  }

  @Override
  public String toString() {
    return metadataFormat.getId() + ":" + shape();
  }

  private String shape() {
    if (fields != null) {
      return kind + fields.entrySet().stream().map(e -> e.getKey() + ":" + ((BaseMetadataType) e.getValue()).shape())
          .collect(Collectors.joining(",", "{", "}"));
    }
    return itemType != null ? kind + "[" + ((BaseMetadataType) itemType).shape() + "]" : kind;
  }
}
