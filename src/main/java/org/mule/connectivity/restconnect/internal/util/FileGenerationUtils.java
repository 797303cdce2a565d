package org.mule.connectivity.restconnect.internal.util;

import java.nio.file.Path;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.TypeSchema;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.XmlTypeSchema;
import org.mule.connectivity.restconnect.internal.templating.TemplateEntity;
import org.mule.connectivity.restconnect.internal.webapi.util.XmlUtils;

/**
 * Writes the schema files that the generated metadata resolvers load.
 */
public class FileGenerationUtils {

  public enum SchemaNameType {
    INPUT, OUTPUT
  }

  private FileGenerationUtils() {}

  /**
   * Writes the schema into the folder and returns its file name. A schema already written (the
   * same one, shared by several types) is not written again: its first file name is returned.
   */
  public static String writeSchema(TypeSchema typeSchema, Path schemasFolder, ConnectorOperation operation,
                                   SchemaNameType schemaNameType, String partName,
                                   Map<TypeSchema, String> typeSchemaPaths)
      throws TemplatingException {
    String written = typeSchemaPaths.get(typeSchema);
    if (written != null) {
      return written;
    }
    String fileName = operation.getInternalName()
        + (StringUtils.isNotBlank(partName) ? "-" + XmlUtils.getXmlName(partName) : "")
        + "-" + schemaNameType.name().toLowerCase() + "-schema"
        + (typeSchema instanceof XmlTypeSchema ? ".xsd" : ".json");
    TemplateEntity.writeFile(schemasFolder.resolve(fileName), typeSchema.getRawSchema());
    typeSchemaPaths.put(typeSchema, fileName);
    return fileName;
  }
}
