/*
 * Chooses which shared input metadata resolver base class a generated resolver extends. The choice
 * depends on the body or part type: primitive types map to a resolver by kind, and schema types
 * map to XML, JSON or from-JSON resolvers. The choice then decides whether a resolver is needed at
 * all, whether it gets a qName or format method, and whether its schema is written out.
 * buildSuperclass runs during the super constructor. A field initializer on qName would run after
 * that constructor and overwrite the value set there.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import java.nio.file.Path;

import javax.ws.rs.core.MediaType;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.connectormodel.type.PrimitiveTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.CustomTypeSchema;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.JsonTypeSchema;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.TypeSchema;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.XmlTypeSchema;
import org.mule.connectivity.restconnect.internal.util.FileGenerationUtils;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.input.BooleanInputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.input.DateOnlyInputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.input.DateTimeInputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.input.FromJsonInputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.input.JsonInputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.input.NumberInputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.input.StringInputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.input.TimeOnlyInputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.input.XmlInputMetadataResolver;

/**
 * Generates the input metadata resolver of an operation's body or of one multipart part. Binary
 * (file) content gets none.
 */
public class SdkInputMetadataResolver extends SdkAbstractStaticMetadataResolver {

  // Set while the super constructor runs (buildSuperclass), so it has no initializer.
  private String qName;

  public SdkInputMetadataResolver(Path outputDir, ConnectorModel connectorModel, SdkConnector sdkConnector,
                                  ConnectorOperation operation, TypeDefinition typeDefinition, String partName)
      throws TemplatingException {
    super(outputDir, connectorModel, sdkConnector, operation, typeDefinition,
          FileGenerationUtils.SchemaNameType.INPUT, partName);
  }

  @Override
  protected Class<?> buildSuperclass(TypeDefinition typeDefinition) {
    // Checks run in order, so a primitive definition is matched first, even if it also has a
    // schema.
    TypeSchema typeSchema = typeDefinition.getTypeSchema();
    if (typeDefinition instanceof PrimitiveTypeDefinition) {
      return getPrimitiveMetadataResolverClass((PrimitiveTypeDefinition) typeDefinition);
    } else if (typeSchema instanceof XmlTypeSchema) {
      // Only the XML branch sets qName, which getQName returns for the generated qName method.
      qName = ((XmlTypeSchema) typeSchema).getElementName();
      return XmlInputMetadataResolver.class;
    } else if (typeSchema instanceof JsonTypeSchema
        || (typeSchema != null && typeDefinition.getMediaType().isCompatible(MediaType.APPLICATION_JSON_TYPE))) {
      return JsonInputMetadataResolver.class;
    } else if (typeSchema instanceof CustomTypeSchema) {
      return FromJsonInputMetadataResolver.class;
    }
    // Used for a definition with no schema at all and for schema kinds that none of the checks
    // above match.
    return StringInputMetadataResolver.class;
  }

  private static Class<?> getPrimitiveMetadataResolverClass(PrimitiveTypeDefinition primitiveTypeDefinition) {
    // Several kinds share a resolver: NUMBER and INTEGER share one, as do DATE_TIME with
    // DATE_TIME_ONLY and DATE_ONLY with DATE.
    switch (primitiveTypeDefinition.getPrimitiveType()) {
      case NUMBER:
      case INTEGER:
        return NumberInputMetadataResolver.class;
      case BOOLEAN:
        return BooleanInputMetadataResolver.class;
      case DATE_TIME:
      case DATE_TIME_ONLY:
        return DateTimeInputMetadataResolver.class;
      case TIME_ONLY:
        return TimeOnlyInputMetadataResolver.class;
      case DATE_ONLY:
      case DATE:
        return DateOnlyInputMetadataResolver.class;
      case FILE:
        // Null marks binary content, which has no resolver superclass.
        return null;
      default:
        return StringInputMetadataResolver.class;
    }
  }

  @Override
  protected boolean buildRequiresMetadataResolver() {
    // The null check comes first, so file content reports no resolver whatever the parent class
    // would decide.
    return superclass != null && super.buildRequiresMetadataResolver();
  }

  @Override
  protected String getClassNameSuffix() {
    return "InputMetadataResolver";
  }

  @Override
  protected boolean requiresQNameMethod() {
    // Only XML resolvers need the element name.
    return XmlInputMetadataResolver.class.equals(superclass);
  }

  @Override
  protected boolean requiresFormatMethod() {
    // Only the from-JSON resolver, chosen for custom schemas, gets a format method.
    return FromJsonInputMetadataResolver.class.equals(superclass);
  }

  @Override
  protected String getQName() {
    return qName;
  }

  @Override
  protected boolean requiresToWriteSchema() {
    // These are the three schema-backed resolvers. Primitive and string resolvers write no schema
    // file.
    return XmlInputMetadataResolver.class.equals(superclass) || JsonInputMetadataResolver.class.equals(superclass)
        || FromJsonInputMetadataResolver.class.equals(superclass);
  }
}
