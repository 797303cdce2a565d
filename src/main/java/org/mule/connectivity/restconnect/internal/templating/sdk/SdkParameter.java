/*
 * Wraps one connector-model parameter and turns it into Mule SDK source artifacts with JavaPoet:
 * an annotated method parameter or field, Java expressions that turn its value into a String, and,
 * for enum types, a generated Java enum. The constructor resolves the enum class name once,
 * against a map obtained from the SdkConnector; because buildEnumName records each new name in
 * that map, names chosen for earlier parameters affect later ones. getJavaName feeds both the
 * declared name and the enum name. getTypeName picks the generated enum, a List of inner types or
 * a scalar type. applyTemplates writes an enum file only for enum types.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import com.squareup.javapoet.AnnotationSpec;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.lang.model.element.Modifier;

import org.apache.commons.lang3.StringUtils;
import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.Parameter;
import org.mule.connectivity.restconnect.internal.connectormodel.type.ArrayTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;
import org.mule.connectivity.restconnect.internal.templating.JavaTemplateEntity;
import org.mule.connectivity.restconnect.internal.util.JavaUtils;
import org.mule.connectivity.restconnect.internal.webapi.util.XmlUtils;
import org.mule.runtime.extension.api.annotation.connectivity.oauth.OAuthParameter;
import org.mule.runtime.extension.api.annotation.param.NullSafe;
import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;
import org.mule.runtime.extension.api.annotation.param.display.Summary;
import org.mule.runtime.extension.api.util.NameUtils;

public class SdkParameter extends JavaTemplateEntity {

  private final Parameter parameter;
  private final TypeDefinition typeDefinition;
  /**
   * Null unless the type is an enum; getTypeName and generateEnumClass both rely on it being set
   * for enum types.
   */
  private final String enumClassName;
  private final String enumClassPackage;

  public SdkParameter(Path outputDir,
                      ConnectorModel connectorModel,
                      SdkConnector sdkConnector,
                      String parentJavaName,
                      Parameter parameter) {
    super(outputDir, connectorModel);
    this.parameter = parameter;
    this.typeDefinition = parameter.getTypeDefinition();
    // Passes this before construction finishes, so this line must stay after the parameter and
    // typeDefinition assignments, which getJavaName and buildEnumName read.
    this.enumClassName = typeDefinition.isEnum() ? buildEnumName(sdkConnector.getEnumValuesName(), parentJavaName, this) : null;
    // Generated enums always go in the api.metadata subpackage of the base package, e.g. base
    // "org.acme" gives "org.acme.api.metadata".
    this.enumClassPackage = connectorModel.getBasePackage() + ".api.metadata";
  }

  public String getExternalName() {
    return parameter.getExternalName();
  }

  public String getJavaName() {
    // Pluralizing happens before the reserved-word check, so a plural that is a Java keyword still
    // gets the prefix.
    String javaName = JavaUtils.getJavaLowerCamelNameFromXml(parameter.getInternalName());
    if (isArrayType()) {
      javaName = NameUtils.pluralize(javaName);
    }
    // A keyword such as "default" becomes "jdefault", so the generated parameter or field name
    // compiles.
    if (JavaUtils.isReservedJavaWord(javaName)) {
      return 'j' + javaName;
    }
    return javaName;
  }

  public String getDisplayName() {
    return parameter.getDisplayName();
  }

  public String getDescription() {
    return parameter.getDescription();
  }

  public boolean isArrayType() {
    return typeDefinition instanceof ArrayTypeDefinition;
  }

  /**
   * Enum types map to the generated class named in the constructor; all other types are resolved
   * structurally.
   */
  private TypeName getTypeName() {
    return parameter.getTypeDefinition().isEnum() ? ClassName.get(enumClassPackage, enumClassName)
        : getParameterTypeName(typeDefinition, false);
  }

  /**
   * Recurses through nested arrays, so an array of arrays yields List<List<...>>. isInnerType is
   * true only inside a List, where a primitive boolean can't be a type argument and is boxed to
   * Boolean; at the top level the primitive is kept.
   */
  private static TypeName getParameterTypeName(final TypeDefinition typeDefinition, boolean isInnerType) {
    if (typeDefinition instanceof ArrayTypeDefinition) {
      final TypeDefinition innerType = ((ArrayTypeDefinition) typeDefinition).getInnerType();
      return ParameterizedTypeName.get(ClassName.get(List.class), getParameterTypeName(innerType, true));
    }
    final Type parameterPrimitiveJavaType = getParameterPrimitiveJavaType(typeDefinition);
    if (isInnerType && parameterPrimitiveJavaType.equals(boolean.class)) {
      return TypeName.get(Boolean.class);
    }
    return TypeName.get(parameterPrimitiveJavaType);
  }

  /**
   * Throws for arrays because getParameterTypeName must unwrap them first; any other type is
   * mapped by SdkTypeDefinitionUtils, then narrowed as below.
   */
  private static Type getParameterPrimitiveJavaType(TypeDefinition typeDefinition) {
    if (typeDefinition instanceof ArrayTypeDefinition) {
      throw new IllegalArgumentException("Type is not primitive. Should handle arrays in templating.");
    }
    Type javaType = SdkTypeDefinitionUtils.getJavaType(typeDefinition);
    // Binary and date values are exposed as strings.
    if (javaType.equals(InputStream.class)) {
      return String.class;
    }
    if (javaType.equals(Date.class)) {
      return String.class;
    }
    return javaType;
  }

  @Override
  public void applyTemplates() throws TemplatingException {

    if (typeDefinition.isEnum()) {
      generateEnumClass();
    }
  }

  /**
   * Each constant keeps the raw API value in its value field, which getValue returns and the
   * expressions from getStringValueGetter call.
   */
  private void generateEnumClass() throws TemplatingException {
    // No access modifier is added; enum constructors are implicitly private.
    MethodSpec enumConstructor = MethodSpec.constructorBuilder()
        .addParameter(String.class, "value")
        .addCode(CodeBlock.builder()
            .addStatement("this.value = value")
            .build())
        .build();
    MethodSpec valueGetterMethod = MethodSpec.methodBuilder("getValue")
        .addModifiers(Modifier.PUBLIC)
        .returns(String.class)
        .addCode(CodeBlock.builder()
            .addStatement("return value")
            .build())
        .build();
    TypeSpec.Builder enumClassBuilder = TypeSpec.enumBuilder(enumClassName)
        .addModifiers(Modifier.PUBLIC)
        .addField(String.class, "value", Modifier.PRIVATE)
        .addMethod(enumConstructor)
        .addMethod(valueGetterMethod);

    for (String enumConstant : parameter.getTypeDefinition().getEnumValues()) {
      // The anonymous class body passes the original value as the constructor argument, while the
      // constant name is derived from it.
      enumClassBuilder.addEnumConstant(
          JavaUtils.getJavaConstantNameFromXml(XmlUtils.getXmlName(enumConstant)),
          TypeSpec.anonymousClassBuilder("$S", enumConstant)
              .build());
    }

    JavaFile.Builder javaFileBuilder = JavaFile.builder(enumClassPackage, enumClassBuilder.build())
        .skipJavaLangImports(true);
    writeClassToFile(javaFileBuilder.build());
  }

  /**
   * Reuses the existing name when another parameter already registered an equal enum value list
   * (List equality, so order counts); otherwise registers and returns a new name.
   */
  private static String buildEnumName(final Map<List<String>, String> enumValuesName,
                                      final String parentJavaName,
                                      final SdkParameter sdkParameter) {

    // If enumValues for parameter is equal to another parameter, return its value.
    List<String> enumValuesKey = enumValuesName.keySet().stream()
        .filter(x -> x.equals(sdkParameter.typeDefinition.getEnumValues()))
        .findFirst()
        .orElse(null);
    if (enumValuesKey != null) {
      return enumValuesName.get(enumValuesKey);
    }

    // Try building parameter name based.
    String parameterNameBasedEnumName = StringUtils.capitalize(sdkParameter.getJavaName()) + "Enum";
    // The second parameter to want the same name, but with different values, gets its parent's
    // Java name as a prefix; for example, "status" in "GetOrdersOperation" becomes
    // "GetOrdersOperationStatusEnum".
    if (!enumValuesName.containsValue(parameterNameBasedEnumName)) {
      enumValuesName.put(sdkParameter.typeDefinition.getEnumValues(), parameterNameBasedEnumName);
      return parameterNameBasedEnumName;
    }

    // Build name based on the parent class name and the parameter name.
    String parentNameBasedEnumName = parentJavaName + parameterNameBasedEnumName;
    enumValuesName.put(sdkParameter.typeDefinition.getEnumValues(), parentNameBasedEnumName);
    return parentNameBasedEnumName;
  }

  /**
   * Builds the operation method parameter: Optional when not required or when defaulted, NullSafe
   * for optional arrays, DisplayName always, Summary only when a description exists.
   */
  public ParameterSpec.Builder generateParameterParameter() {
    ParameterSpec.Builder paramSpecBuilder = ParameterSpec.builder(getTypeName(), getJavaName());
    AnnotationSpec optionalAnnotation = getOptionalAnnotation();
    if (optionalAnnotation != null) {
      paramSpecBuilder.addAnnotation(optionalAnnotation);
    }
    AnnotationSpec nullSafeAnnotation = getNullSafeAnnotation();
    if (nullSafeAnnotation != null) {
      paramSpecBuilder.addAnnotation(nullSafeAnnotation);
    }
    paramSpecBuilder.addAnnotation(getDisplayNameAnnotation());
    AnnotationSpec summaryAnnotation = getSummaryAnnotation();
    if (summaryAnnotation != null) {
      paramSpecBuilder.addAnnotation(summaryAnnotation);
    }

    return paramSpecBuilder;
  }

  public FieldSpec.Builder generateParameterField() {
    AnnotationSpec parameterAnnotation = AnnotationSpec.builder(org.mule.runtime.extension.api.annotation.param.Parameter.class)
        .build();
    return generateParameterField(parameterAnnotation);
  }

  public FieldSpec.Builder generateOAuthParameterField() {
    // requestAlias carries the API's external name, which can differ from the Java field name.
    AnnotationSpec parameterAnnotation = AnnotationSpec.builder(OAuthParameter.class)
        .addMember("requestAlias", "$S", parameter.getExternalName())
        .build();
    return generateParameterField(parameterAnnotation);
  }

  /**
   * Unlike the method parameter, fields never get NullSafe.
   */
  private FieldSpec.Builder generateParameterField(AnnotationSpec parameterAnnotation) {
    FieldSpec.Builder fieldSpecBuilder = FieldSpec.builder(getTypeName(), getJavaName())
        .addAnnotation(parameterAnnotation)
        .addAnnotation(getDisplayNameAnnotation());

    AnnotationSpec optionalAnnotation = getOptionalAnnotation();
    if (optionalAnnotation != null) {
      fieldSpecBuilder.addAnnotation(optionalAnnotation);
    }
    AnnotationSpec summaryAnnotation = getSummaryAnnotation();
    if (summaryAnnotation != null) {
      fieldSpecBuilder.addAnnotation(summaryAnnotation);
    }

    return fieldSpecBuilder;
  }

  private AnnotationSpec getNullSafeAnnotation() {
    // Only optional arrays get NullSafe; required parameters and scalars return null, so callers
    // skip the annotation.
    if (!parameter.isRequired() && isArrayType()) {
      return AnnotationSpec.builder(NullSafe.class).build();
    }
    return null;
  }

  private AnnotationSpec getOptionalAnnotation() {
    // Returns null only for a required parameter with a blank default; a required parameter that
    // has a default is still marked Optional so it can carry that default.
    if (parameter.isRequired() && !StringUtils.isNotBlank(parameter.getDefaultValue())) {
      return null;
    }

    AnnotationSpec.Builder optionalBuilder = AnnotationSpec.builder(Optional.class);
    if (StringUtils.isNotBlank(parameter.getDefaultValue())) {
      // An enum default must name a generated constant, so it goes through the same getXmlName and
      // getJavaConstantNameFromXml conversion as the constants in generateEnumClass.
      if (parameter.getTypeDefinition().isEnum()) {
        optionalBuilder.addMember("defaultValue", "$S",
                                  JavaUtils.getJavaConstantNameFromXml(XmlUtils.getXmlName(parameter.getDefaultValue())));
      } else {
        optionalBuilder.addMember("defaultValue", "$S", parameter.getDefaultValue());
      }
    }
    return optionalBuilder.build();
  }

  private AnnotationSpec getDisplayNameAnnotation() {
    return AnnotationSpec.builder(DisplayName.class)
        .addMember("value", "$S", parameter.getDisplayName())
        .build();
  }

  private AnnotationSpec getSummaryAnnotation() {
    // Blank or missing descriptions give no Summary; others are shortened by abbreviateText.
    if (StringUtils.isNotBlank(parameter.getDescription())) {
      return AnnotationSpec.builder(Summary.class)
          .addMember("value", "$S", JavaUtils.abbreviateText(parameter.getDescription()))
          .build();
    }
    return null;
  }

  /**
   * Returns Java source text, not a value: the expression that turns this parameter into a String
   * in the generated code.
   */
  public String getStringValueGetter()  {
    return getStringValueGetter(typeDefinition, getJavaName(), parameter.isRequired());
  }

  public String getStringValueGetter(final String varName) {
    return getStringValueGetter(typeDefinition, varName, parameter.isRequired());
  }

  /**
   * Valid only for array parameters, since the cast fails otherwise; elements are treated as
   * required, so no null check is added.
   */
  public String getInnerTypeStringValueGetter(final String varName) {
    return getStringValueGetter(((ArrayTypeDefinition) typeDefinition).getInnerType(), varName, true);
  }

  /**
   * Examples: an optional count whose Java type is neither boolean nor String gives "count != null
   * ? String.valueOf(count) : null", and the required one gives "String.valueOf(count)"; an
   * optional String name gives "name"; an optional enum status gives "status != null ?
   * status.getValue() : null".
   */
  private static String getStringValueGetter(TypeDefinition typeDefinition, final String varName, boolean required) {
    StringBuilder stringBuilder = new StringBuilder();
    Type javaType = SdkTypeDefinitionUtils.getJavaType(typeDefinition);
    if (requiresNullCheck(required, typeDefinition.isEnum(), javaType)) {
      stringBuilder.append(varName).append(" != null ? ");
    }
    if (typeDefinition.isEnum()) {
      stringBuilder.append(varName).append(".getValue()");
    } else {
      if (javaType.equals(String.class)) {
        stringBuilder.append(varName);
      } else {
        stringBuilder.append("String.valueOf(").append(varName).append(")");
      }
    }

    if (requiresNullCheck(required, typeDefinition.isEnum(), javaType)) {
      stringBuilder.append(" : null");
    }
    return stringBuilder.toString();
  }

  /**
   * A primitive boolean can't be null and a String is used as is, so only other optional types,
   * and every optional enum, need the ternary.
   */
  private static boolean requiresNullCheck(boolean required, boolean isEnum, Type javaType) {
    return !required && (isEnum ||
        !(javaType.equals(boolean.class) || javaType.equals(String.class)));
  }
}
