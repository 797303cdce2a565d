/*
 * Generates a static metadata resolver class for one type definition of an operation, optionally
 * for a named part. The constructor settles everything up front. Subclasses choose the superclass
 * and whether a schema file is written. Unless the type is an EmptyTypeDefinition, the constructor
 * computes the class name, package and category name. When a schema is required, it also writes
 * the schema into the connector's resources "schemas" folder and records its resource path.
 * applyTemplates then emits a class extending that superclass, with constant-returning overrides
 * of getSchemaPath, getCategoryName, getQName and getFormat as the flags allow. It writes the
 * class into the base package's internal.metadata. When no resolver is needed, nothing is
 * generated and the name getters return null.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.nio.file.Path;

import javax.lang.model.element.Modifier;

import org.apache.commons.lang3.StringUtils;
import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.connectormodel.type.EmptyTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;
import org.mule.connectivity.restconnect.internal.templating.JavaTemplateEntity;
import org.mule.connectivity.restconnect.internal.util.FileGenerationUtils;
import org.mule.connectivity.restconnect.internal.util.JavaUtils;
import org.mule.connectivity.restconnect.internal.webapi.util.XmlUtils;
import org.mule.metadata.api.model.MetadataFormat;

public abstract class SdkAbstractStaticMetadataResolver extends JavaTemplateEntity {

  private static final String GET_SCHEMA_PATH_METHOD_NAME = "getSchemaPath";
  private static final String GET_CATEGORY_NAME_METHOD_NAME = "getCategoryName";
  private static final String GET_QNAME_METHOD_NAME = "getQName";
  private static final String GET_FORMAT_METHOD_NAME = "getFormat";

  /**
   * Fixed in the constructor. When false, className, javaPackage, categoryName and schemaPath all
   * stay null and applyTemplates does nothing.
   */
  private final boolean requiresMetadataResolver;
  private final boolean requiresToWriteSchema;

  private static final String SCHEMAS_FOLDER = "schemas";
  protected final TypeDefinition typeDefinition;
  /**
   * Resource path beginning with /schemas/; only set when a resolver is required and a schema must
   * be written.
   */
  private String schemaPath;
  private String className;
  private String javaPackage;
  private String categoryName;
  protected Class<?> superclass;

  public SdkAbstractStaticMetadataResolver(Path outputDir, ConnectorModel connectorModel,
                                           SdkConnector sdkConnector,
                                           ConnectorOperation operation, TypeDefinition typeDefinition,
                                           FileGenerationUtils.SchemaNameType schemaNameType,
                                           String partName)
      throws TemplatingException {
    super(outputDir, connectorModel);
    // typeDefinition is assigned first because buildSuperclass and buildRequiresMetadataResolver
    // read it.
    this.typeDefinition = typeDefinition;
    this.superclass = buildSuperclass(typeDefinition);
    this.requiresMetadataResolver = buildRequiresMetadataResolver();
    // This overridable method runs during construction, before any subclass field initialisers, so
    // overrides can rely only on state set by this point.
    this.requiresToWriteSchema = requiresToWriteSchema();
    if (this.requiresMetadataResolver) {
      className = buildClassName(operation, partName);
      javaPackage = buildPackage(connectorModel);
      categoryName = buildCategoryName(operation);

      if (requiresToWriteSchema) {
        // The schema file is written here at construction rather than in applyTemplates. The file
        // name returned by writeSchema is prefixed with "/schemas/", giving the resource path that
        // getSchemaPath will return.
        Path schemasFolder = sdkConnector.getResourcesPath().resolve(SCHEMAS_FOLDER);
        schemaPath = "/" + SCHEMAS_FOLDER + "/"
            + FileGenerationUtils.writeSchema(typeDefinition.getTypeSchema(), schemasFolder, operation, schemaNameType,
                partName, sdkConnector.getTypeSchemaPaths());
      }
    }
  }

  /**
   * Called from the constructor, so implementations must not depend on subclass fields.
   */
  protected abstract Class<?> buildSuperclass(TypeDefinition typeDefinition) throws TemplatingException;

  protected abstract String getClassNameSuffix();

  private String buildClassName(ConnectorOperation operation, String partName) {
    // For example an operation named get-user with part body and suffix "InputMetadataResolver"
    // gives GetUserBodyInputMetadataResolver; a blank part adds nothing, so distinct parts keep
    // class names apart.
    return JavaUtils.getJavaUpperCamelNameFromXml(operation.getInternalName())
        + (StringUtils.isNotBlank(partName)
            ? JavaUtils.getJavaUpperCamelNameFromXml(XmlUtils.getXmlName(partName)) : "")
        + getClassNameSuffix();
  }

  private static String buildCategoryName(ConnectorOperation operation) {
    // Example: an operation with internal name get-user gives get-user-type-resolver. The value
    // depends only on the operation, so the resolvers for its different parts share one category.
    return operation.getInternalName() + "-type-resolver";
  }

  private String buildPackage(ConnectorModel connectorModel) {
    // Example: base package x.y gives x.y.internal.metadata.
    return connectorModel.getBasePackage() + "." + "internal" + "." + "metadata";
  }

  public String getClassName() {
    // Null when getRequiresMetadataResolver is false, so callers should check that flag before
    // referring to the generated class.
    return className;
  }

  public String getPackage() {
    return javaPackage;
  }

  @Override
  public void applyTemplates() throws TemplatingException {
    if (requiresMetadataResolver) {
      generateMetadataResolverClass();
    }
  }

  private void generateMetadataResolverClass() throws TemplatingException {
    TypeSpec.Builder typeResolverClassBuilder = TypeSpec
        .classBuilder(className)
        .addModifiers(Modifier.PUBLIC)
        .superclass(superclass);

    // getSchemaPath is emitted only when a schema was written, so the null schemaPath of other
    // cases never reaches generated code.
    if (requiresToWriteSchema) {
      addGetSchemaPathMethod(typeResolverClassBuilder);
    }
    if (requiresCategoryNameMethod()) {
      addGetCategoryNameMethod(typeResolverClassBuilder);
    }
    if (requiresQNameMethod()) {
      addGetQNameMethod(typeResolverClassBuilder);
    }
    if (requiresFormatMethod()) {
      addFormatMethod(typeResolverClassBuilder);
    }
    writeClassToFile(typeResolverClassBuilder.build(), javaPackage);
  }

  private void addFormatMethod(TypeSpec.Builder typeResolverClassBuilder) {
    CodeBlock methodBody = CodeBlock.builder()
        .addStatement("return new $1T($2S, $2S, $2S)",
            MetadataFormat.class,
            typeDefinition.getMediaType().getType() + "/" + typeDefinition.getMediaType().getSubtype())
        .build();
    MethodSpec getFormatMethod = MethodSpec
        .methodBuilder(GET_FORMAT_METHOD_NAME)
        .returns(TypeName.get(MetadataFormat.class))
        .addModifiers(Modifier.PUBLIC)
        .addAnnotation(Override.class)
        .addCode(methodBody)
        .build();
    typeResolverClassBuilder.addMethod(getFormatMethod);
  }

  private void addGetSchemaPathMethod(TypeSpec.Builder typeResolverClassBuilder) {
    CodeBlock methodBody = CodeBlock.builder()
        .addStatement("return $S", schemaPath)
        .build();
    MethodSpec getSchemaPathMethod = MethodSpec
        .methodBuilder(GET_SCHEMA_PATH_METHOD_NAME)
        .returns(TypeName.get(String.class))
        .addModifiers(Modifier.PUBLIC)
        .addAnnotation(Override.class)
        .addCode(methodBody)
        .build();
    typeResolverClassBuilder.addMethod(getSchemaPathMethod);
  }

  private void addGetCategoryNameMethod(TypeSpec.Builder typeResolverClassBuilder) {
    CodeBlock methodBody = CodeBlock.builder()
        .addStatement("return $S", categoryName)
        .build();
    MethodSpec getCategoryNameMethod = MethodSpec
        .methodBuilder(GET_CATEGORY_NAME_METHOD_NAME)
        .returns(TypeName.get(String.class))
        .addModifiers(Modifier.PUBLIC)
        .addAnnotation(Override.class)
        .addCode(methodBody)
        .build();
    typeResolverClassBuilder.addMethod(getCategoryNameMethod);
  }

  private void addGetQNameMethod(TypeSpec.Builder typeResolverClassBuilder) {
    CodeBlock methodBody = CodeBlock.builder()
        .addStatement("return $S", getQName())
        .build();

    MethodSpec getQNameMethod = MethodSpec
        .methodBuilder(GET_QNAME_METHOD_NAME)
        .returns(TypeName.get(String.class))
        .addModifiers(Modifier.PUBLIC)
        .addAnnotation(Override.class)
        .addCode(methodBody)
        .build();

    typeResolverClassBuilder.addMethod(getQNameMethod);
  }

  /**
   * Defaults to emitting getCategoryName; subclasses may override this to leave it out.
   */
  protected boolean requiresCategoryNameMethod() {
    return true;
  }

  protected abstract boolean requiresQNameMethod();

  protected abstract boolean requiresFormatMethod();

  protected abstract String getQName();

  protected boolean buildRequiresMetadataResolver() {
    // Called during construction; by default every type except an EmptyTypeDefinition gets a
    // resolver.
    return !(typeDefinition instanceof EmptyTypeDefinition);
  }

  public boolean getRequiresMetadataResolver() {
    return requiresMetadataResolver;
  }

  protected abstract boolean requiresToWriteSchema();

}
