/*
 * Turns API security scheme models into connector security schemes, using optional per-scheme
 * descriptors from the connector descriptor. buildSecuritySchemes pairs each model with a
 * descriptor by name. buildSecurityScheme then resolves the test connection settings, builds the
 * custom query parameters and headers through a ConnectorParameterBuilder, and picks a builder
 * method by the model's scheme class. Ignored and unsupported schemes are dropped, and an API with
 * no schemes at all gets a single unsecured scheme. Test connection descriptors become configs
 * with an HTTP method, a media type and response validations.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.builder;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.Parameter;
import org.mule.connectivity.restconnect.internal.connectormodel.security.BasicAuthScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.ConnectorSecurityScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.CustomAuthenticationScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.DigestAuthenticationScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.NotSupportedScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.OAuth2AuthorizationCodeScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.OAuth2ClientCredentialsScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.PassThroughScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.TestConnectionConfig;
import org.mule.connectivity.restconnect.internal.connectormodel.security.TestConnectionValidationConfig;
import org.mule.connectivity.restconnect.internal.connectormodel.security.UnsecuredScheme;
import org.mule.connectivity.restconnect.internal.descriptor.model.ConnectorDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.SecuritySchemeDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.TestConnectionDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.TestConnectionResponseValidationDescriptor;
import org.mule.connectivity.restconnect.internal.webapi.model.APISecuritySchemeModel;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.http.api.HttpConstants;

/**
 * Builds security objects for generic API models
 */
public class ConnectorSecuritySchemeBuilder {

  /**
   * Created by this class around the given type definition builder, and used only for each
   * scheme's custom query parameters and headers.
   */
  private final ConnectorParameterBuilder parameterBuilder;

  public ConnectorSecuritySchemeBuilder(ConnectorTypeDefinitionBuilder connectorTypeDefinitionBuilder) {
    this.parameterBuilder = new ConnectorParameterBuilder(connectorTypeDefinitionBuilder);
  }

  /**
   * Keeps the order of the API models. The unsecured fallback applies only when the model list is
   * empty. If every model is ignored or unsupported, the result is an empty list, not an unsecured
   * scheme.
   */
  public List<ConnectorSecurityScheme> buildSecuritySchemes(List<APISecuritySchemeModel> apiSecuritySchemeModels,
                                                            ConnectorDescriptor connectorDescriptor)
      throws ModelGenerationException {

    // getSecuritySchemeDescriptor streams this list directly, so it must be non-null whenever
    // there are models.
    final List<SecuritySchemeDescriptor> securityDescriptors = connectorDescriptor.getSecurity();
    List<ConnectorSecurityScheme> apiSecuritySchemes = new LinkedList<>();
    if (!apiSecuritySchemeModels.isEmpty()) {
      for (APISecuritySchemeModel securitySchemeModel : apiSecuritySchemeModels) {
        final ConnectorSecurityScheme apiSecurityScheme =
            buildSecurityScheme(securitySchemeModel, getSecuritySchemeDescriptor(securityDescriptors, securitySchemeModel),
                                connectorDescriptor);
        // Null marks a scheme that its descriptor ignores, and NotSupportedScheme marks a class
        // that buildSecurityScheme does not handle.
        if (apiSecurityScheme == null || apiSecurityScheme instanceof NotSupportedScheme)
          continue;

        apiSecuritySchemes.add(apiSecurityScheme);
      }
    } else {
      // With no schemes declared, the connector-level test connection applies to the single
      // unsecured scheme.
      apiSecuritySchemes.add(new UnsecuredScheme(buildTestConnectionConfig(connectorDescriptor.getTestConnection())));
    }

    return apiSecuritySchemes;
  }

  /**
   * A null descriptor gives a null config. The method name is upper-cased before the enum lookup,
   * so "get" becomes GET, and a name that is not an HttpConstants.Method constant makes valueOf
   * throw IllegalArgumentException. The path and status codes pass through unchanged, and the
   * media type is parsed only when present.
   */
  private TestConnectionConfig buildTestConnectionConfig(TestConnectionDescriptor testConnectionDescriptor) {
    if (testConnectionDescriptor == null)
      return null;
    return new TestConnectionConfig(testConnectionDescriptor.getPath(),
                                    testConnectionDescriptor.getMethod() == null
                                        ? null
                                        : HttpConstants.Method
                                            .valueOf(testConnectionDescriptor.getMethod().toUpperCase()),
                                    testConnectionDescriptor.getValidStatusCodes(),
                                    testConnectionDescriptor.getMediaType() == null ? null
                                        : MediaType.parse(testConnectionDescriptor.getMediaType()),
                                    testConnectionDescriptor.getResponseValidation().stream()
                                        .map(this::buildTestConnectionValidationConfig).collect(Collectors.toList()));
  }

  /**
   * Returns null when the validation expression is missing or blank. The error template is
   * optional and stays null when absent.
   */
  private TestConnectionValidationConfig buildTestConnectionValidationConfig(TestConnectionResponseValidationDescriptor responseValidation) {
    if (responseValidation.getValidationExpression() == null ||
        StringUtils.isBlank(responseValidation.getValidationExpression().getContent())) {
      return null;
    }

    String errorExpression = responseValidation.getErrorTemplateExpression() != null
        ? responseValidation.getErrorTemplateExpression().getContent()
        : null;

    return new TestConnectionValidationConfig(responseValidation.getValidationExpression().getContent(), errorExpression);
  }

  /**
   * Takes the first descriptor whose display name equals the model name, ignoring case, or null if
   * none matches. For example, a descriptor named "oauth" applies to a scheme named "OAuth".
   */
  private SecuritySchemeDescriptor getSecuritySchemeDescriptor(List<SecuritySchemeDescriptor> securities,
                                                               APISecuritySchemeModel securitySchemeModel) {
    return securities.stream()
        .filter(x -> x.getDisplayName().equalsIgnoreCase(securitySchemeModel.getName()))
        .findFirst()
        .orElse(null);
  }

  private ConnectorSecurityScheme buildSecurityScheme(APISecuritySchemeModel securitySchemeModel,
                                                      SecuritySchemeDescriptor securitySchemeDescriptor,
                                                      ConnectorDescriptor connectorDescriptor)
      throws ModelGenerationException {
    // A test connection set on the scheme descriptor overrides the connector-wide one.
    final TestConnectionDescriptor testConnectionDescriptor =
        securitySchemeDescriptor != null && securitySchemeDescriptor.getTestConnection() != null
            ? securitySchemeDescriptor.getTestConnection()
            : connectorDescriptor.getTestConnection();
    final TestConnectionConfig testConnectionConfig = buildTestConnectionConfig(testConnectionDescriptor);

    // Returning null here tells buildSecuritySchemes to drop the scheme.
    if (securitySchemeDescriptor != null && securitySchemeDescriptor.isIgnored()) {
      return null;
    }
    Class<?> securitySchemeClass = securitySchemeModel.getSecuritySchemeClass();
    // Starts empty, so query parameters are checked only against each other.
    List<String> collisionNames = new LinkedList<>();
    final List<Parameter> customQueryParams =
        parameterBuilder.buildParameterList(securitySchemeModel.getCustomQueryParams(), securitySchemeDescriptor,
                                            collisionNames);
    // buildParameterList works on a copy of the names it receives. The query parameters' internal
    // names must therefore be added here, so the headers built next are checked against them.
    collisionNames.addAll(customQueryParams.stream().map(Parameter::getInternalName).collect(Collectors.toList()));
    final List<Parameter> customHeaders =
        parameterBuilder.buildParameterList(securitySchemeModel.getCustomHeaders(), securitySchemeDescriptor, collisionNames);
    // The name, parameters and test config are shared by whichever scheme kind is built below.
    ConnectorSecurityScheme.Builder builder = ConnectorSecurityScheme.builder(securitySchemeModel.getName(),
                                                                              customQueryParams,
                                                                              customHeaders,
                                                                              testConnectionConfig);

    // Exact class equality: subclasses are not matched, and any class not listed here is not
    // supported, so the caller drops it.
    if (securitySchemeClass.equals(BasicAuthScheme.class)) {
      return builder.buildBasicAuthScheme();
    }
    if (securitySchemeClass.equals(CustomAuthenticationScheme.class)) {
      return builder.buildCustomAuthenticationScheme();
    }
    if (securitySchemeClass.equals(DigestAuthenticationScheme.class)) {
      return builder.buildDigestAuthenticationScheme();
    }
    if (securitySchemeClass.equals(OAuth2AuthorizationCodeScheme.class)) {
      // The OAuth2 variants also take the authorization URI, the access token URI and the scopes
      // from the API model.
      return builder.buildOAuth2AuthorizationCodeScheme(securitySchemeModel.getAuthorizationUri(),
                                                        securitySchemeModel.getAccessTokenUri(),
                                                        securitySchemeModel.getScopes());
    }
    if (securitySchemeClass.equals(OAuth2ClientCredentialsScheme.class)) {
      return builder.buildOAuth2ClientCredentialsScheme(securitySchemeModel.getAuthorizationUri(),
                                                        securitySchemeModel.getAccessTokenUri(),
                                                        securitySchemeModel.getScopes());
    }
    if (securitySchemeClass.equals(PassThroughScheme.class)) {
      return builder.buildPassThroughScheme();
    }

    // Keeps the name and test config, but buildSecuritySchemes discards this result.
    return new NotSupportedScheme(securitySchemeModel.getName(), testConnectionConfig);
  }

}
