/*
 * Generates, with JavaPoet, the Java source of a Mule SDK connection provider class for one
 * security scheme of the connector model. The constructor wraps the scheme's headers and query
 * parameters as SdkParameter objects. applyTemplates then builds a class in several steps. It
 * picks the superclass from the scheme type and OAuth grant, and names the class from an XML name
 * that also feeds the Alias and DisplayName annotations. It adds a base URI field and getter, an
 * optional OAuth annotation, an optional TLS group, the parameter fields, an optional
 * createConnection override, and either a validate method or the NoConnectivityTest marker.
 * Finally it writes the class into the provider package.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import com.google.common.base.CaseFormat;
import com.squareup.javapoet.AnnotationSpec;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.lang.model.element.Modifier;

import org.apache.commons.lang.WordUtils;
import org.apache.commons.lang3.StringUtils;
import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.security.ConnectorSecurityScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.OAuth2AuthorizationCodeScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.OAuth2ClientCredentialsScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.OAuth2Scheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.TestConnectionConfig;
import org.mule.connectivity.restconnect.internal.connectormodel.security.TestConnectionValidationConfig;
import org.mule.connectivity.restconnect.internal.connectormodel.uri.BaseUri;
import org.mule.connectivity.restconnect.internal.templating.JavaTemplateEntity;
import org.mule.connectivity.restconnect.internal.util.JavaUtils;
import org.mule.connectivity.restconnect.internal.webapi.util.XmlUtils;
import org.mule.connectors.restconnect.commons.api.connection.BaseConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.BasicAuthenticationConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.DigestConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.MandatoryTlsParameterGroup;
import org.mule.connectors.restconnect.commons.api.connection.OptionalTlsParameterGroup;
import org.mule.connectors.restconnect.commons.api.connection.RestConnection;
import org.mule.connectors.restconnect.commons.api.connection.TlsParameterGroup;
import org.mule.connectors.restconnect.commons.api.connection.oauth.BaseAuthorizationCodeConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.oauth.BaseClientCredentialsConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.validation.ConnectionValidationSettings;
import org.mule.connectors.restconnect.commons.internal.util.RestConnectUtils;
import org.mule.runtime.api.connection.ConnectionValidationResult;
import org.mule.runtime.api.el.ExpressionLanguage;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.util.MultiMap;
import org.mule.runtime.extension.api.annotation.Alias;
import org.mule.runtime.extension.api.annotation.connectivity.oauth.AuthorizationCode;
import org.mule.runtime.extension.api.annotation.connectivity.oauth.ClientCredentials;
import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.ParameterGroup;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;
import org.mule.runtime.extension.api.annotation.param.display.Summary;
import org.mule.runtime.extension.api.connectivity.NoConnectivityTest;
import org.mule.runtime.http.api.HttpConstants;
import org.mule.runtime.http.api.client.HttpClient;
import org.mule.runtime.http.api.client.auth.HttpAuthentication;

/**
 * One instance describes one provider class; all of its state sits in the inherited connector
 * model and the three final fields set by the constructor.
 */
public class SdkConnectionProvider extends JavaTemplateEntity {

  /**
   * Serves as the javadoc both of the base URI field and of its generated getter; the getter's
   * copy gets a trailing newline added.
   */
  private static final String JAVA_DOC_BASE_URI =
      "@return the base uri of the REST API being consumed";
  /**
   * These names are used both to declare the generated method and its parameters and as text
   * inside the generated bodies, so a declaration and its uses always agree; renaming one constant
   * changes both sides together.
   */
  private static final String CREATE_CONNECTION_METHOD_NAME = "createConnection";
  private static final String CREATE_CONNECTION_HTTP_CLIENT_PARAMETER_NAME = "httpClient";
  private static final String CREATE_CONNECTION_AUTHENTICATION_PARAMETER_NAME = "authentication";
  private static final String CREATE_CONNECTION_QUERY_PARAMS_PARAMETER_NAME =
      "defaultQueryParams";
  private static final String CREATE_CONNECTION_HEADERS_PARAMETER_NAME = "defaultHeaders";
  private static final String VALIDATE_CONNECTION_METHOD_NAME = "validate";
  private static final String VALIDATE_CONNECTION_CONNECTION_PARAMETER_NAME = "restConnection";
  /**
   * Local variable in the generated validate body that holds the built
   * ConnectionValidationSettings and is passed on in its return statement.
   */
  private static final String VALIDATE_CONNECTION_SETTINGS_VAR_NAME = "settings";
  /**
   * Name of the injected ExpressionLanguage field; the generated settings builder call refers to
   * it by this same name.
   */
  private static final String EXPRESSION_LANGUAGE_FIELD_NAME = "expressionLanguage";

  /**
   * Decides the superclass, the OAuth annotation, the XML and class names, and whether a validate
   * method is produced.
   */
  private final ConnectorSecurityScheme securityScheme;
  private final List<SdkParameter> headers;
  private final List<SdkParameter> queryParameters;

  /**
   * getJavaClassName reads securityScheme, so the scheme must be assigned before the header and
   * query parameter lists are built, because each SdkParameter receives that class name.
   */
  public SdkConnectionProvider(
      Path outputDir,
      ConnectorModel connectorModel,
      SdkConnector sdkConnector,
      ConnectorSecurityScheme securityScheme) {
    super(outputDir, connectorModel);
    this.securityScheme = securityScheme;
    // Each scheme header becomes one SdkParameter tied to this provider class; list order follows
    // the scheme's order and sets the order of the generated fields.
    headers =
        securityScheme.getHeaders().stream()
            .map(
                parameter ->
                    new SdkParameter(
                        outputDir,
                        connectorModel,
                        sdkConnector,
                        getJavaClassName(),
                        parameter))
            .collect(Collectors.toList());
    queryParameters =
        securityScheme.getQueryParameters().stream()
            .map(
                parameter ->
                    new SdkParameter(
                        outputDir,
                        connectorModel,
                        sdkConnector,
                        getJavaClassName(),
                        parameter))
            .collect(Collectors.toList());
  }

  /**
   * Appends a fixed suffix to the model's base package, e.g. base package org.example gives
   * org.example.internal.connection.provider.
   */
  public String getPackage() {
    return connectorModel.getBasePackage() + ".internal.connection.provider";
  }

  /**
   * The check looks through the security schemes of every operation for an authorization code
   * scheme with the same display name as this client credentials scheme. Only then is the suffix
   * appended before the XML name conversion.
   */
  private String getConnectionProviderXmlName() {
    // The client credentials grant of a scheme that has the authorization code grant too gets a
    // name of its own, so that each grant keeps its provider.
    boolean bothGrants = securityScheme instanceof OAuth2ClientCredentialsScheme && connectorModel.getOperations()
        .stream().flatMap(operation -> operation.getSecuritySchemes().stream()).anyMatch(scheme -> scheme instanceof OAuth2AuthorizationCodeScheme
            && scheme.getDisplayName().equals(securityScheme.getDisplayName()));
    return XmlUtils.getXmlName(securityScheme.getDisplayName() + (bothGrants ? " client credentials" : ""));
  }

  /**
   * Turns hyphens into spaces and capitalizes each word, e.g. an XML name of basic-auth yields
   * Basic Auth Connection Provider.
   */
  private String getConnectionProviderDisplayName() {
    return WordUtils.capitalize(getConnectionProviderXmlName().replace('-', ' '))
        + " Connection Provider";
  }

  /**
   * Derived from the same XML name as the alias and display name, so all three change together
   * when the scheme's display name changes.
   */
  public String getJavaClassName() {
    return JavaUtils.getJavaUpperCamelNameFromXml(getConnectionProviderXmlName())
        + "ConnectionProvider";
  }

  @Override
  public void applyTemplates() throws TemplatingException {
    generateConnectionProviderClass();
  }

  /**
   * getConnectionProviderClass throws a TemplatingException for an unsupported scheme type or
   * grant, so nothing is written for such a scheme. Fields and methods are added in this order,
   * and the file is written only at the end.
   */
  private void generateConnectionProviderClass() throws TemplatingException {
    FieldSpec baseUriField = generateBaseUriField();
    TypeSpec.Builder connectionProviderClassBuilder =
        TypeSpec.classBuilder(getJavaClassName())
            .addModifiers(Modifier.PUBLIC)
            .superclass(getConnectionProviderClass())
            .addAnnotation(generateAliasAnnotation())
            .addAnnotation(generateDisplayNameAnnotation())
            .addField(baseUriField)
            // The base uri method comes from the connection provider all it needs is to return
            // the field
            .addMethod(
                generateGetter(baseUriField, CaseFormat.LOWER_CAMEL)
                    .addAnnotation(Override.class)
                    .addJavadoc(
                        CodeBlock.builder()
                            .add(JAVA_DOC_BASE_URI)
                            .add("\n")
                            .build())
                    .build());
    // addOAuth acts only on OAuth2 schemes, and addTls only when the model supports HTTPS; both do
    // nothing otherwise.
    addOAuth(connectionProviderClassBuilder);
    addTls(connectionProviderClassBuilder);
    addCreateConnectionOverrideMethod(connectionProviderClassBuilder);
    // Header fields come before query parameter fields. The createConnection body reads each of
    // them through its string value getter, so these fields must exist whenever that override is
    // generated.
    for (SdkParameter header : headers) {
      addParameterField(connectionProviderClassBuilder, header);
    }
    for (SdkParameter queryParam : queryParameters) {
      addParameterField(connectionProviderClassBuilder, queryParam);
    }
    // Without a test connection config the class instead implements the NoConnectivityTest marker,
    // so it never has both a validate method and the marker.
    if (securityScheme.getTestConnectionConfig() != null) {
      addValidateConnectionMethod(connectionProviderClassBuilder);
    } else {
      connectionProviderClassBuilder.addSuperinterface(NoConnectivityTest.class);
    }
    writeClassToFile(connectionProviderClassBuilder.build(), getPackage());
  }

  /**
   * OAuth2 schemes use the OAuth flavour of the parameter field; every other scheme uses the plain
   * field. Either way the field is made private and gets a javadoc from the parameter's
   * description.
   */
  private void addParameterField(
      TypeSpec.Builder connectionProviderClassBuilder, SdkParameter parameter) {
    FieldSpec.Builder fieldBuilder =
        securityScheme.getSchemeType().equals(ConnectorSecurityScheme.SecuritySchemeType.OAUTH2)
            ? parameter.generateOAuthParameterField()
            : parameter.generateParameterField();
    fieldBuilder
        .addModifiers(Modifier.PRIVATE)
        .addJavadoc(generateSdkParameterJavaDoc(parameter));
    connectionProviderClassBuilder.addField(fieldBuilder.build());
  }

  /**
   * The override is produced only when there is at least one header or query parameter and the
   * scheme is not OAuth2. For OAuth2 the parameter fields are still added, but no createConnection
   * override is produced here.
   */
  private void addCreateConnectionOverrideMethod(
      TypeSpec.Builder connectionProviderClassBuilder) {
    if (!headers.isEmpty() || !queryParameters.isEmpty()) {
      if (!securityScheme.getSchemeType()
          .equals(ConnectorSecurityScheme.SecuritySchemeType.OAUTH2)) {
        MethodSpec createConnectionMethod =
            MethodSpec.methodBuilder(CREATE_CONNECTION_METHOD_NAME)
                .returns(TypeName.get(RestConnection.class))
                .addModifiers(Modifier.PROTECTED)
                .addAnnotation(Override.class)
                .addParameter(
                    HttpClient.class,
                    CREATE_CONNECTION_HTTP_CLIENT_PARAMETER_NAME)
                .addParameter(
                    HttpAuthentication.class,
                    CREATE_CONNECTION_AUTHENTICATION_PARAMETER_NAME)
                .addParameter(
                    getStringMultiMapTypeName(),
                    CREATE_CONNECTION_QUERY_PARAMS_PARAMETER_NAME)
                .addParameter(
                    getStringMultiMapTypeName(), CREATE_CONNECTION_HEADERS_PARAMETER_NAME)
                .addCode(generateCreateConnectionMethodBody())
                .build();
        connectionProviderClassBuilder.addMethod(createConnectionMethod);
      }
    }
  }

  /**
   * Query parameters are merged first, then headers, and the possibly replaced maps are passed to
   * the superclass createConnection with the client and authentication unchanged.
   */
  private CodeBlock generateCreateConnectionMethodBody() {
    CodeBlock.Builder methodBody = CodeBlock.builder();
    addCustomParameters(
        methodBody, queryParameters, CREATE_CONNECTION_QUERY_PARAMS_PARAMETER_NAME);
    addCustomParameters(methodBody, headers, CREATE_CONNECTION_HEADERS_PARAMETER_NAME);
    methodBody.addStatement(
        "return super.createConnection(" + "$L, $L, $L, $L)",
        CREATE_CONNECTION_HTTP_CLIENT_PARAMETER_NAME,
        CREATE_CONNECTION_AUTHENTICATION_PARAMETER_NAME,
        CREATE_CONNECTION_QUERY_PARAMS_PARAMETER_NAME,
        CREATE_CONNECTION_HEADERS_PARAMETER_NAME);
    return methodBody.build();
  }

  /**
   * Writes nothing, not even the null guard, for an empty list. Otherwise the generated code first
   * replaces a null incoming map with a new MultiMap.StringMultiMap, so the put calls that follow
   * never run on null.
   */
  private void addCustomParameters(
      CodeBlock.Builder methodBody,
      List<SdkParameter> parameters,
      String parametersParameterName) {
    if (!parameters.isEmpty()) {
      methodBody
          .beginControlFlow("if($L == null)", parametersParameterName)
          .addStatement(
              "$L = new $T.StringMultiMap()", parametersParameterName, MultiMap.class)
          .endControlFlow();
      for (SdkParameter parameter : parameters) {
        // Blank values are skipped, so an unset optional parameter never sends an empty parameter or
        // query parameter. Each value is put under its external name, not the Java field name.
        methodBody
            .beginControlFlow(
                "if($T.isNotBlank($L))", RestConnectUtils.class, parameter.getStringValueGetter())
            .addStatement(
                "$L.put($S, $L)",
                parametersParameterName,
                parameter.getExternalName(),
                parameter.getStringValueGetter())
            .endControlFlow();
      }
    }
  }

  /**
   * The injected ExpressionLanguage field is only created together with validate, since the
   * settings builder in its body is its only user.
   */
  private void addValidateConnectionMethod(TypeSpec.Builder connectionProviderClassBuilder) {
    FieldSpec expressionLanguageField =
        FieldSpec.builder(
                ExpressionLanguage.class, EXPRESSION_LANGUAGE_FIELD_NAME, Modifier.PRIVATE)
            .addAnnotation(AnnotationSpec.builder(Inject.class).build())
            .build();
    connectionProviderClassBuilder.addField(expressionLanguageField);
    MethodSpec validateConnectionMethod =
        MethodSpec.methodBuilder(VALIDATE_CONNECTION_METHOD_NAME)
            .returns(TypeName.get(ConnectionValidationResult.class))
            .addModifiers(Modifier.PUBLIC)
            .addAnnotation(Override.class)
            .addParameter(
                RestConnection.class, VALIDATE_CONNECTION_CONNECTION_PARAMETER_NAME)
            .addCode(generateValidateConnectionMethodBody())
            .build();
    connectionProviderClassBuilder.addMethod(validateConnectionMethod);
  }

  /**
   * The builder calls are added with add rather than addStatement, so they chain into one
   * expression that the literal .build(); closes. For path /ping, GET and codes 200 and 204, the
   * output is roughly: ConnectionValidationSettings settings =
   * ConnectionValidationSettings.builder("/ping",
   * expressionLanguage).httpMethod(HttpConstants.Method.GET).validStatusCodes(200, 204).build();
   * followed by return validate(restConnection, settings);.
   */
  private CodeBlock generateValidateConnectionMethodBody() {
    CodeBlock.Builder methodBody = CodeBlock.builder();
    TestConnectionConfig testConnectionConfig = securityScheme.getTestConnectionConfig();
    String path = testConnectionConfig.getPath();
    // name() yields the enum constant's name, which is emitted unquoted as
    // HttpConstants.Method.NAME; a null method skips the httpMethod call.
    String method =
        testConnectionConfig.getMethod() != null ? testConnectionConfig.getMethod().name()
            : null;
    // The codes are emitted as raw literal text joined by commas, in the set's iteration order,
    // e.g. {"200","204"} becomes 200, 204. An empty set leaves out the validStatusCodes call.
    Set<String> validStatusCodes = testConnectionConfig.getValidStatusCodes();
    methodBody.add(
        "$1T $2L = $1T.builder($3S, $4L)",
        ConnectionValidationSettings.class,
        VALIDATE_CONNECTION_SETTINGS_VAR_NAME,
        path,
        EXPRESSION_LANGUAGE_FIELD_NAME);
    if (StringUtils.isNotBlank(method)) {
      methodBody.add(
          ".httpMethod($T.$L)", HttpConstants.Method.class, method);
    }
    if (!validStatusCodes.isEmpty()) {
      StringJoiner validStatusCodesJoiner = new StringJoiner(", ");
      validStatusCodes.forEach(validStatusCodesJoiner::add);
      methodBody.add(".validStatusCodes($L)", validStatusCodesJoiner);
    }
    // Validations with a blank expression are dropped; the error template is passed as a second
    // argument only when it is not blank.
    for (TestConnectionValidationConfig validationConfig :
        testConnectionConfig.getValidations()) {
      if (StringUtils.isNotBlank(validationConfig.getValidationExpression())) {
        if (StringUtils.isNotBlank(validationConfig.getErrorTemplateExpression())) {
          methodBody.add(
              ".addValidation($S, $S)",
              validationConfig.getValidationExpression(),
              validationConfig.getErrorTemplateExpression());
        } else {
          methodBody.add(".addValidation($S)", validationConfig.getValidationExpression());
        }
      }
    }
    // The media type is written as a string and parsed back by MediaType.parse when the generated
    // code runs.
    if (testConnectionConfig.getMediaType() != null) {
      methodBody.add(
          ".responseMediaType($T.parse($S))",
          MediaType.class,
          testConnectionConfig.getMediaType().toString());
    }
    methodBody.add(".build();");
    // Calls the two-argument validate that the generated class inherits, since it only declares
    // the one-argument override itself.
    methodBody.addStatement(
        "return $L($L, $L)",
        VALIDATE_CONNECTION_METHOD_NAME,
        VALIDATE_CONNECTION_CONNECTION_PARAMETER_NAME,
        VALIDATE_CONNECTION_SETTINGS_VAR_NAME);
    return methodBody.build();
  }

  /**
   * MultiMap<String, String>, the type of the default query parameter and header arguments of
   * createConnection.
   */
  private TypeName getStringMultiMapTypeName() {
    return ParameterizedTypeName.get(MultiMap.class, String.class, String.class);
  }

  /**
   * Adds the TLS field and an overriding getter typed as an optional TlsParameterGroup, only when
   * HTTPS is supported. The javadoc mentions switching between HTTP and HTTPS only when HTTP is
   * supported too.
   */
  private void addTls(TypeSpec.Builder connectionProviderClassBuilder) {
    if (connectorModel.supportsHTTPS()) {
      FieldSpec tlsField = generateTlsField();
      CodeBlock.Builder tlsJavaDocBuilder = CodeBlock.builder();
      if (connectorModel.supportsHTTP()) {
        tlsJavaDocBuilder.add(
            "\n{@link $L} that configures TLS and allows to switch between HTTP and "
                + "HTTPS protocols.\n\n",
            TlsParameterGroup.class.getSimpleName());
      } else {
        tlsJavaDocBuilder.add(
            "\n{@link $L} that configures TLS for this connection.\n\n",
            TlsParameterGroup.class.getSimpleName());
      }
      tlsJavaDocBuilder
          .add("@return an optional {@link $L}", TlsParameterGroup.class.getSimpleName())
          .build();
      connectionProviderClassBuilder
          .addField(tlsField)
          .addMethod(
              generateOptionalGetter(tlsField, TlsParameterGroup.class, CaseFormat.LOWER_CAMEL)
                  .addAnnotation(Override.class)
                  .addJavadoc(tlsJavaDocBuilder.build())
                  .build());
    }
  }

  /**
   * The annotation is chosen from the resolved superclass rather than from the scheme directly:
   * the client credentials provider gets tokenUrl and defaultScopes, and the authorization code
   * provider also gets authorizationUrl. Values come from the scheme as strings.
   */
  private void addOAuth(TypeSpec.Builder connectionProviderClassBuilder)
      throws TemplatingException {
    if (securityScheme.getSchemeType().equals(ConnectorSecurityScheme.SecuritySchemeType.OAUTH2)) {
      AnnotationSpec oAuthAnnotation = null;
      if (getConnectionProviderClass().equals(BaseClientCredentialsConnectionProvider.class)) {
        OAuth2ClientCredentialsScheme clientCredentials =
            (OAuth2ClientCredentialsScheme) securityScheme;
        oAuthAnnotation =
            AnnotationSpec.builder(ClientCredentials.class)
                .addMember("tokenUrl", "$S", clientCredentials.getAccessTokenUri())
                .addMember("defaultScopes", "$S", clientCredentials.getScopes())
                .build();
      } else if (getConnectionProviderClass().equals(
          BaseAuthorizationCodeConnectionProvider.class)) {
        OAuth2AuthorizationCodeScheme authorizationCode =
            (OAuth2AuthorizationCodeScheme) securityScheme;
        oAuthAnnotation =
            AnnotationSpec.builder(AuthorizationCode.class)
                .addMember("accessTokenUrl", "$S", authorizationCode.getAccessTokenUri())
                .addMember("authorizationUrl", "$S", authorizationCode.getAuthorizationUri())
                .addMember("defaultScopes", "$S", authorizationCode.getScopes())
                .build();
      }
      if (oAuthAnnotation != null) {
        connectionProviderClassBuilder.addAnnotation(oAuthAnnotation);
      }
    }
  }

  /**
   * Falls back to the display name when the description is null or empty.
   */
  private CodeBlock generateSdkParameterJavaDoc(SdkParameter sdkParameter) {
    return CodeBlock.builder()
        .add(
            "$L\n",
            StringUtils.defaultIfEmpty(
                sdkParameter.getDescription(), sdkParameter.getDisplayName()))
        .build();
  }

  /**
   * Pass-through and unsecured schemes share the plain base provider. An OAuth2 scheme whose grant
   * is neither authorization code nor client credentials, like any other scheme type, ends in the
   * exception naming the scheme type.
   */
  private Class<? extends BaseConnectionProvider> getConnectionProviderClass()
      throws TemplatingException {
    ConnectorSecurityScheme.SecuritySchemeType securitySchemeType = securityScheme.getSchemeType();
    if (securitySchemeType.equals(
        ConnectorSecurityScheme.SecuritySchemeType.BASIC)) {
      return BasicAuthenticationConnectionProvider.class;
    } else if (securitySchemeType.equals(
        ConnectorSecurityScheme.SecuritySchemeType.DIGEST_AUTHENTICATION)) {
      return DigestConnectionProvider.class;
    } else if (securitySchemeType.equals(
        ConnectorSecurityScheme.SecuritySchemeType.PASS_THROUGH)) {
      return BaseConnectionProvider.class;
    } else if (securitySchemeType.equals(
        ConnectorSecurityScheme.SecuritySchemeType.UNSECURED)) {
      return BaseConnectionProvider.class;
    } else if (securitySchemeType.equals(ConnectorSecurityScheme.SecuritySchemeType.OAUTH2)) {
      if (((OAuth2Scheme) securityScheme).getGrantType().equals(
          OAuth2Scheme.GrantType.AUTHORIZATION_CODE)) {
        return BaseAuthorizationCodeConnectionProvider.class;
      } else if (((OAuth2Scheme) securityScheme).getGrantType().equals(
          OAuth2Scheme.GrantType.CLIENT_CREDENTIALS)) {
        return BaseClientCredentialsConnectionProvider.class;
      }
    }
    throw new TemplatingException("Connection Provider not available for " + securitySchemeType);
  }

  /**
   * The value is the word-capitalized display name derived from the XML name.
   */
  private AnnotationSpec generateDisplayNameAnnotation() {
    return AnnotationSpec.builder(DisplayName.class)
        .addMember("value", "$S", getConnectionProviderDisplayName())
        .build();
  }

  /**
   * The alias is the XML name itself, which also determines the Java class name.
   */
  private AnnotationSpec generateAliasAnnotation() {
    return AnnotationSpec.builder(Alias.class)
        .addMember("value", "$S", getConnectionProviderXmlName())
        .build();
  }

  /**
   * The field's summary comes from the description of the base URI's type.
   */
  private FieldSpec generateBaseUriField() {
    FieldSpec.Builder baseUriFieldBuilder = FieldSpec.builder(String.class, "baseUri", Modifier.PRIVATE)
        .addAnnotation(
            AnnotationSpec.builder(DisplayName.class).addMember("value", "$S", "Base Uri").build())
        .addAnnotation(
            AnnotationSpec.builder(Summary.class)
                .addMember("value", "$S", connectorModel.getBaseUri().getType().getDescription())
                .build())
        .addJavadoc(CodeBlock.builder().add(JAVA_DOC_BASE_URI).build());

    // A parameterized base URI becomes a user-set, optional SDK parameter. A fixed one is
    // hard-coded as the field initializer and is never exposed as a parameter.
    if (connectorModel.getBaseUri().isParameterizedBaseUri()) {
      baseUriFieldBuilder
          .addAnnotation(org.mule.runtime.extension.api.annotation.param.Parameter.class)
          .addAnnotation(buildBaseUriOptionalAnnotation(connectorModel.getBaseUri()));
    } else {
      baseUriFieldBuilder.initializer("$S", connectorModel.getBaseUri().getUri());
    }

    return baseUriFieldBuilder.build();
  }

  /**
   * A default value is set only when the URI is not blank; otherwise the parameter is optional
   * with no default. The caller passes the model's own base URI, so reading it again from
   * connectorModel gives the same value.
   */
  private AnnotationSpec buildBaseUriOptionalAnnotation(BaseUri baseUri) {
    AnnotationSpec.Builder optionalAnnotationBuilder =
        AnnotationSpec.builder(Optional.class);

    if (StringUtils.isNotBlank(baseUri.getUri())) {
      optionalAnnotationBuilder
          .addMember("defaultValue", "$S", connectorModel.getBaseUri().getUri());
    }

    return optionalAnnotationBuilder.build();
  }


  /**
   * When HTTP is also supported the group is optional, so HTTP remains usable; with HTTPS only it
   * is mandatory. In both cases it is exposed as a parameter group named tls.
   */
  private FieldSpec generateTlsField() {
    Class tlsClass = connectorModel.supportsHTTP() ? OptionalTlsParameterGroup.class :
        MandatoryTlsParameterGroup.class;
    return FieldSpec.builder(tlsClass, "tlsConfig", Modifier.PRIVATE)
        .addJavadoc(CodeBlock.builder().add(
            "{@link $L} references to a TLS config element. This will enable HTTPS for this config.\n",
            tlsClass.getSimpleName()).build())
        .addAnnotation(AnnotationSpec.builder(ParameterGroup.class).addMember("name", "$S", "tls").build())
        .build();
  }

}
