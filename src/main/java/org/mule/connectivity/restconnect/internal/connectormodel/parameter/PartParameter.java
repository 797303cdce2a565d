package org.mule.connectivity.restconnect.internal.connectormodel.parameter;

import java.util.Collections;

import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;

/**
 * One part of a multipart body; a file part also sends a file name.
 */
public class PartParameter extends Parameter {

  private final boolean filePart;

  public PartParameter(String displayName, String externalName, TypeDefinition typeDefinition, String description,
                       boolean filePart) {
    super(displayName, externalName, ParameterType.PART, typeDefinition, description, true, null, false,
          Collections.emptyList());
    this.filePart = filePart;
  }

  public boolean isFilePart() {
    return filePart;
  }
}
