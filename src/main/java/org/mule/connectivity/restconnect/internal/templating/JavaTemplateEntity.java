/*
 * Base for template entities that generate Java code with JavaPoet. It holds the output project
 * folder and the connector model that subclasses generate from, and it writes type specs under the
 * Maven-style source folder. It also builds getter methods for fields, either plain or wrapped in
 * Optional, and returns them as builders so that subclasses can add to them before build.
 */
package org.mule.connectivity.restconnect.internal.templating;

import com.google.common.base.CaseFormat;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;

import javax.lang.model.element.Modifier;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;

/**
 * A template entity that writes Java sources under the project folder given as outputDir.
 */
public abstract class JavaTemplateEntity extends TemplateEntity {

  protected final Path outputDir;
  protected final ConnectorModel connectorModel;

  public JavaTemplateEntity(Path outputDir, ConnectorModel connectorModel) {
    this.outputDir = outputDir;
    this.connectorModel = connectorModel;
  }

  /**
   * For an outputDir of out, this gives out/src/main/java. The resources path below follows the
   * same layout.
   */
  public Path getSourcesPath() {
    return outputDir.resolve("src").resolve("main").resolve("java");
  }

  public Path getResourcesPath() {
    return outputDir.resolve("src").resolve("main").resolve("resources");
  }

  protected void writeClassToFile(TypeSpec clazz, String targetPackage) throws TemplatingException {
    // java.lang types are referenced without import statements in the written source.
    writeClassToFile(JavaFile.builder(targetPackage, clazz).skipJavaLangImports(true).build());
  }

  protected void writeClassToFile(JavaFile javaFile) throws TemplatingException {
    try {
      // JavaPoet creates the package folders under the sources path and names the file after the
      // type.
      javaFile.writeTo(getSourcesPath());
    } catch (IOException e) {
      throw new TemplatingException("Could not write class " + javaFile.typeSpec.name, e);
    }
  }

  /**
   * A public getter named after the field read in the given case format, e.g. baseUri gives
   * getBaseUri().
   */
  protected MethodSpec.Builder generateGetter(FieldSpec field, CaseFormat fieldNameFormat) {
    // The field name is converted from the given format, so base_uri read as LOWER_UNDERSCORE also
    // gives getBaseUri. The return type is the field's own type.
    return MethodSpec.methodBuilder("get" + fieldNameFormat.to(CaseFormat.UPPER_CAMEL, field.name))
        .addModifiers(Modifier.PUBLIC)
        .returns(field.type)
        .addStatement("return $N", field);
  }

  /**
   * Like generateGetter, but returns Optional of the given type, empty when the field is null.
   */
  protected MethodSpec.Builder generateOptionalGetter(FieldSpec field, Class<?> type, CaseFormat fieldNameFormat) {
    // The given class is the type argument of Optional and is not checked against the field's
    // declared type.
    return MethodSpec.methodBuilder("get" + fieldNameFormat.to(CaseFormat.UPPER_CAMEL, field.name))
        .addModifiers(Modifier.PUBLIC)
        .returns(ParameterizedTypeName.get(Optional.class, type))
        .addStatement("return $T.ofNullable($N)", Optional.class, field);
  }
}
