/*
 * Settings for one part of a multipart request body, held in RequestDescriptor's parts list.
 * Besides the part's names and description, it gives the part's content type as raw text, the
 * schema content of its input type and whether the part is a file.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

public class PartDescriptor {

  private final String partName;
  private final String friendlyName;
  private final String description;
  private final String contentType;
  private final String inputType;
  /**
   * Primitive, so a part counts as a file only when this is explicitly true.
   */
  private final boolean filePart;

  /**
   * The input type is the content of the schema file the descriptor names, not its path.
   */
  public PartDescriptor(String partName, String friendlyName, String description, String contentType, String inputType,
                        boolean filePart) {
    this.partName = partName;
    this.friendlyName = friendlyName;
    this.description = description;
    this.contentType = contentType;
    this.inputType = inputType;
    this.filePart = filePart;
  }

  public String getPartName() {
    return partName;
  }

  public String getFriendlyName() {
    return friendlyName;
  }

  public String getDescription() {
    return description;
  }

  public String getContentType() {
    return contentType;
  }

  public String getInputType() {
    return inputType;
  }

  public boolean isFilePart() {
    return filePart;
  }
}
