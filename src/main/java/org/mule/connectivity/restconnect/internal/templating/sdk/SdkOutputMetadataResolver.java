/*
 * Chooses and configures the generated DataSense output metadata resolver class for an operation's
 * output type. buildSuperclass maps the type definition to one of the commons resolver base
 * classes. Primitives map by primitive type, XML schemas to the XML resolver, JSON schemas or
 * JSON-compatible media types to the JSON resolver, custom schemas to the from-JSON resolver, and
 * anything else to the string resolver. The inherited superclass then drives the requires* hooks,
 * which decide whether the generated class needs a qName method, a format method, or a written
 * schema. getOutputMetadataResolverAnnotation builds the @OutputResolver annotation that
 * references the generated class.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import com.squareup.javapoet.AnnotationSpec;
import com.squareup.javapoet.ClassName;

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
import org.mule.connectors.restconnect.commons.api.datasense.resolver.output.BooleanOutputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.output.DateOnlyOutputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.output.DateTimeOutputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.output.FileOutputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.output.FromJsonOutputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.output.IntegerOutputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.output.JsonOutputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.output.NumberOutputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.output.StringOutputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.output.TimeOnlyOutputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.output.XmlOutputMetadataResolver;
import org.mule.runtime.extension.api.annotation.metadata.OutputResolver;

public class SdkOutputMetadataResolver extends SdkAbstractStaticMetadataResolver {

  /**
   * Assigned only in the XML branch of buildSuperclass, otherwise left null.
   */
  private String qName;

  public SdkOutputMetadataResolver(Path outputDir,
                                   ConnectorModel connectorModel,
                                   SdkConnector sdkConnector,
                                   ConnectorOperation operation,
                                   TypeDefinition typeDefinition)
      throws TemplatingException {
    // Passes OUTPUT as the schema name type and an empty string as the last argument.
    super(outputDir, connectorModel, sdkConnector, operation, typeDefinition,
          FileGenerationUtils.SchemaNameType.OUTPUT, "");
  }

  @Override
  protected Class<?> buildSuperclass(TypeDefinition typeDefinition) throws TemplatingException {
    TypeSchema typeSchema = typeDefinition.getTypeSchema();
    // Checks run in order: a primitive definition wins over any schema it carries, and an XML
    // schema is tested before the JSON check.
    if (typeDefinition instanceof PrimitiveTypeDefinition) {
      return getPrimitiveMetadataResolverClass((PrimitiveTypeDefinition) typeDefinition);
    } else if (typeSchema instanceof XmlTypeSchema) {
      qName = ((XmlTypeSchema) typeSchema).getElementName();
      return XmlOutputMetadataResolver.class;
    } else if (typeSchema instanceof JsonTypeSchema
        || typeDefinition.getMediaType().isCompatible(MediaType.APPLICATION_JSON_TYPE)) {
      return JsonOutputMetadataResolver.class;
    } else if (typeSchema instanceof CustomTypeSchema) {
      return FromJsonOutputMetadataResolver.class;
    } else {
      return StringOutputMetadataResolver.class;
    }
  }

  protected Class<?> getPrimitiveMetadataResolverClass(PrimitiveTypeDefinition primitiveTypeDefinition)
      throws TemplatingException {
    final PrimitiveTypeDefinition.PrimitiveType primitiveType = primitiveTypeDefinition
        .getPrimitiveType();
    // Each primitive type maps to one resolver; DATE_TIME and DATE_TIME_ONLY share the date-time
    // resolver, and DATE and DATE_ONLY share the date-only one.
    if (primitiveType.equals(PrimitiveTypeDefinition.PrimitiveType.NUMBER)) {
      return NumberOutputMetadataResolver.class;
    } else if (primitiveType.equals(PrimitiveTypeDefinition.PrimitiveType.INTEGER)) {
      return IntegerOutputMetadataResolver.class;
    } else if (primitiveType.equals(PrimitiveTypeDefinition.PrimitiveType.STRING)) {
      return StringOutputMetadataResolver.class;
    } else if (primitiveType.equals(PrimitiveTypeDefinition.PrimitiveType.BOOLEAN)) {
      return BooleanOutputMetadataResolver.class;
    } else if (primitiveType.equals(PrimitiveTypeDefinition.PrimitiveType.DATE_TIME)
        || primitiveType.equals(PrimitiveTypeDefinition.PrimitiveType.DATE_TIME_ONLY)) {
      return DateTimeOutputMetadataResolver.class;
    } else if (primitiveType.equals(PrimitiveTypeDefinition.PrimitiveType.TIME_ONLY)) {
      return TimeOnlyOutputMetadataResolver.class;
    } else if (primitiveType.equals(PrimitiveTypeDefinition.PrimitiveType.DATE_ONLY)
        || primitiveType.equals(PrimitiveTypeDefinition.PrimitiveType.DATE)) {
      return DateOnlyOutputMetadataResolver.class;
    } else if (primitiveType.equals(PrimitiveTypeDefinition.PrimitiveType.FILE)) {
      return FileOutputMetadataResolver.class;
    } else {
      // Any other primitive type stops generation, with the enum name in the message.
      throw new TemplatingException("Primitive type not supported: " + primitiveType.name());
    }
  }

  public AnnotationSpec getOutputMetadataResolverAnnotation() {
    return AnnotationSpec.builder(OutputResolver.class)
        .addMember("output", "$T.class", ClassName.get(getPackage(), getClassName()))
        .build();
  }

  @Override
  protected String getClassNameSuffix() {
    return "OutputMetadataResolver";
  }

  @Override
  protected boolean requiresQNameMethod() {
    // Only the XML resolver base needs a qName method, which returns the element name captured in
    // buildSuperclass.
    return superclass.equals(XmlOutputMetadataResolver.class);
  }

  @Override
  protected boolean requiresFormatMethod() {
    // Only the from-JSON and file resolvers need a format method.
    return superclass.equals(FromJsonOutputMetadataResolver.class) || superclass.equals(FileOutputMetadataResolver.class);
  }

  @Override
  protected String getQName() {
    return qName;
  }

  @Override
  protected boolean requiresToWriteSchema() {
    // A schema is written only for the from-JSON, JSON and XML resolvers; the primitive resolvers
    // and the string fallback get none.
    return superclass.equals(FromJsonOutputMetadataResolver.class)
        || superclass.equals(JsonOutputMetadataResolver.class)
        || superclass.equals(XmlOutputMetadataResolver.class);
  }
}
