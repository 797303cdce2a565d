// Stand-in for the host runtime's metadata format; of its id, label and mime types only the id is used.
package org.mule.metadata.api.model;

public class MetadataFormat {

  public static final MetadataFormat JAVA = new MetadataFormat("java", "java", "application/java");
  public static final MetadataFormat JSON = new MetadataFormat("json", "json", "application/json");
  public static final MetadataFormat XML = new MetadataFormat("xml", "xml", "application/xml", "text/xml");
  public static final MetadataFormat CSV = new MetadataFormat("csv", "csv", "text/csv");

  private final String id;

  public MetadataFormat(String id, String label, String... validMimeTypes) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
