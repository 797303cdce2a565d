/*
 * Generates the Java source of the Mule SDK extension class from a ConnectorModel, then has its
 * configuration generate its own sources. The constructor builds the config list and passes itself
 * to the config. applyTemplates writes the extension class first and then calls applyTemplates on
 * each config. The class always gets @Extension, @Xml, @Configurations and @ErrorTypes, and gets
 * @RequiresEnterpriseLicense only when the model has a category. It is written to the base package
 * plus '.internal.extension'. The two maps are returned by reference through getters, so anyone
 * holding this connector reads and adds to the same entries.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import com.google.common.base.CaseFormat;
import com.squareup.javapoet.AnnotationSpec;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.TypeSpec;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.lang.model.element.Modifier;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.TypeSchema;
import org.mule.connectivity.restconnect.internal.templating.JavaTemplateEntity;
import org.mule.connectivity.restconnect.internal.util.JavaUtils;
import org.mule.connectivity.restconnect.internal.webapi.util.ParserUtils;
import org.mule.connectors.restconnect.commons.api.error.RestConnectError;
import org.mule.runtime.api.meta.Category;
import org.mule.runtime.extension.api.annotation.Configurations;
import org.mule.runtime.extension.api.annotation.Extension;
import org.mule.runtime.extension.api.annotation.dsl.xml.Xml;
import org.mule.runtime.extension.api.annotation.error.ErrorTypes;
import org.mule.runtime.extension.api.annotation.license.RequiresEnterpriseLicense;

public class SdkConnector extends JavaTemplateEntity {

  /**
   * Always holds exactly one SdkConfig, built in the constructor; getConfigurationsAnnotation
   * lists every entry in this order.
   */
  private final List<SdkConfig> configs;
  /**
   * Keyed by TypeSchema, so lookups depend on that type's equals and hashCode.
   */
  private final Map<TypeSchema, String> typeSchemaPaths = new HashMap<>();
  /**
   * Keyed by a list of enum values. List equality is element by element and order-sensitive, so
   * [A, B] and [B, A] are different keys.
   */
  private final Map<List<String>, String> enumValuesName = new HashMap<>();

  public SdkConnector(Path outputDir, ConnectorModel connectorModel) throws TemplatingException {
    super(outputDir, connectorModel);
    // The config receives this connector before its constructor finishes. The two maps already
    // exist at this point because field initializers run before the constructor body.
    this.configs =
        Stream.of(new SdkConfig(outputDir, connectorModel, this)).collect(Collectors.toList());
  }

  /**
   * Converts the connector's XML name to upper camel case; generateConnectorClass uses the same
   * conversion to name the generated class.
   */
  public String getJavaName() {
    return JavaUtils.getJavaUpperCamelNameFromXml(connectorModel.getConnectorXmlName());
  }

  /**
   * Uppercases the model's category name and resolves it with Category.valueOf, which throws
   * IllegalArgumentException when no constant matches. Returns null when the model has no
   * category.
   */
  private Category getCategory() {
    return (connectorModel.getCategory() != null)
        ? Category.valueOf(connectorModel.getCategory().getCategoryName().toUpperCase())
        : null;
  }

  @Override
  public void applyTemplates() throws TemplatingException {
    // The extension class is written before any config generates its files.
    generateConnectorClass();
    for (SdkConfig config : configs) {
      config.applyTemplates();
    }
  }

  private void generateConnectorClass() throws TemplatingException {
    TypeSpec.Builder connectorClassBuilder =
        TypeSpec.classBuilder(
                JavaUtils.getJavaUpperCamelNameFromXml(connectorModel.getConnectorXmlName()))
            .addModifiers(Modifier.PUBLIC)
            .addAnnotation(getExtensionAnnotation())
            .addAnnotation(getXmlAnnotation())
            .addAnnotation(getConfigurationsAnnotation())
            .addAnnotation(this.getErrorTypesAnnotation());

    // The license annotation depends only on whether a category is present; getCategory is
    // evaluated again here and in getExtensionAnnotation.
    if (getCategory() != null) {
      connectorClassBuilder.addAnnotation(this.getLicenseAnnotation());
    }

    writeClassToFile(connectorClassBuilder.build(), connectorModel.getBasePackage() + ".internal.extension");
  }

  private AnnotationSpec getExtensionAnnotation() {
    // Guava converts lower-hyphen to upper camel, e.g. 'my-api' becomes 'MyApi'; splitCaps with a
    // space separator then post-processes it into the display name.
    String extensionName = CaseFormat.LOWER_HYPHEN
        .to(CaseFormat.UPPER_CAMEL, connectorModel.getConnectorXmlName());
    extensionName = ParserUtils.splitCaps(extensionName, " ");

    AnnotationSpec.Builder extensionAnnotationBuilder =
        AnnotationSpec.builder(Extension.class)
            .addMember("name", "$S", extensionName);

    if (getCategory() != null) {
      // $T.$L emits the enum reference as Category.<constant name>.
      extensionAnnotationBuilder.addMember("category", "$T.$L", Category.class, getCategory());
    }

    return extensionAnnotationBuilder.build();
  }

  private AnnotationSpec getLicenseAnnotation() {
    return AnnotationSpec.builder(RequiresEnterpriseLicense.class)
        .addMember("allowEvaluationLicense", "$L", true)
        .build();
  }

  private AnnotationSpec getXmlAnnotation() {
    return AnnotationSpec.builder(Xml.class)
        .addMember("prefix", "$S", connectorModel.getExtensionXml())
        .build();
  }

  private AnnotationSpec getConfigurationsAnnotation() {
    CodeBlock.Builder codeBlock = CodeBlock.builder();
    codeBlock.add("{");
    // Builds an array initializer with commas between entries and none after the last; with the
    // single config this is a one-element array literal.
    for (int i = 0; i < configs.size(); i++) {
      SdkConfig config = this.configs.get(i);
      // Passing a ClassName through $T lets JavaPoet add the import for the config class.
      codeBlock.add("$T.class", ClassName.get(config.getPackage(), config.getJavaClassName()));
      if (i < configs.size() - 1) {
        codeBlock.add(",");
      }
    }
    codeBlock.add("}");

    return AnnotationSpec.builder(Configurations.class)
        .addMember("value", codeBlock.build())
        .build();
  }

  private AnnotationSpec getErrorTypesAnnotation() {
    // Every generated extension declares RestConnectError as its error types.
    return AnnotationSpec.builder(ErrorTypes.class)
        .addMember("value", "$T.class", RestConnectError.class).build();
  }

  /**
   * Returns the live map, not a copy, so writes from any caller are visible to every holder of
   * this connector.
   */
  public Map<TypeSchema, String> getTypeSchemaPaths() {
    return typeSchemaPaths;
  }

  public Map<List<String>, String> getEnumValuesName() {
    return enumValuesName;
  }
}
