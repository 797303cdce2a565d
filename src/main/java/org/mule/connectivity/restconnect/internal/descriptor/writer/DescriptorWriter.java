/*
 * Turns a ConnectorDescriptor model back into descriptor YAML. Each model object is mapped by its
 * own small method into an insertion-ordered map, and every map is built through node, so nulls,
 * empty lists and empty maps disappear at every nesting level. The maps are then dumped by
 * SnakeYAML in block style behind the dialect header line.
 */
package org.mule.connectivity.restconnect.internal.descriptor.writer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.mule.connectivity.restconnect.internal.descriptor.model.APIUrlDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.BaseUriDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.ConnectorDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.EndPointDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.ExpressionDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.InPaginationParameterDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.MavenGavDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.OperationDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.OutPaginationParameterDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.PaginationDeclarationDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.PaginationParameterDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.ParameterDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.PartDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.RequestDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.SecuritySchemeDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.TestConnectionDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.TestConnectionResponseValidationDescriptor;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Writes a descriptor in the descriptor dialect, leaving out null values, empty lists and empty
 * objects. Operation and part input/output types are left out too: the model holds the schema
 * contents, not the file paths the descriptor named.
 */
public class DescriptorWriter {

  /**
   * Same name that DescriptorParser uses as its validation profile, so written output can be
   * parsed again.
   */
  private static final String HEADER = "#%Rest Connect Connector Descriptor 1.0\n";

  public String write(ConnectorDescriptor descriptor) {
    DumperOptions options = new DumperOptions();
    // Block style writes nested maps and lists as indented lines instead of inline braces and
    // brackets.
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    // The maximum width stops SnakeYAML from folding long strings, such as descriptions or URLs,
    // across lines.
    options.setWidth(Integer.MAX_VALUE);
    // Only a URL API spec is written. Any other kind of API spec becomes null here, so node drops
    // the apiSpec key.
    Map<String, Object> root = node(
        "apiSpec", descriptor.getApiSpec() instanceof APIUrlDescriptor
            ? node("url", ((APIUrlDescriptor) descriptor.getApiSpec()).getUrl()) : null,
        "connectorName", descriptor.getConnectorName(),
        "connectorDescription", descriptor.getConnectorDescription(),
        "connectorGav", gav(descriptor.getConnectorGav()),
        "baseUri", baseUri(descriptor.getBaseUri()),
        "endpoints", list(descriptor.getEndpoints(), this::endpoint),
        "paginations", list(descriptor.getPaginations(), this::pagination),
        "security", list(descriptor.getSecurity(), this::security),
        "connectorCategory", descriptor.getConnectorCategory(),
        "baseJavaPackage", descriptor.getBaseJavaPackage(),
        "extensionXml", descriptor.getExtensionXml(),
        "skipOutputTypeValidation", descriptor.getSkipOutputTypeValidation(),
        "testConnection", testConnection(descriptor.getTestConnection()),
        "queryParamArrayFormat", descriptor.getQueryParamArrayFormat(),
        "defaultInputMediaType", descriptor.getDefaultInputMediaType(),
        "defaultOutputMediaType", descriptor.getDefaultOutputMediaType());
    // The header must come first, because the dialect identifies the document by its first line.
    return HEADER + new Yaml(options).dump(root);
  }

  private Map<String, Object> gav(MavenGavDescriptor gav) {
    return gav == null ? null
        : node("groupId", gav.getGroupId(), "artifactId", gav.getArtifactId(), "version", gav.getVersion());
  }

  private Map<String, Object> baseUri(BaseUriDescriptor baseUri) {
    // Each alternative base URI becomes its own url/isDefault pair. A false isDefault is still
    // written, since node drops only nulls and empty containers.
    return baseUri == null ? null
        : node("url", baseUri.getUri(), "type", baseUri.getType(),
               "multipleBaseUris", list(baseUri.getMultipleBaseUris(), x -> node("url", x.getUri(), "isDefault", x.isDefault())));
  }

  private Map<String, Object> endpoint(EndPointDescriptor endpoint) {
    // Flags such as ignored are written even when false. A null alternativeBaseUri, or an endpoint
    // with no operations, has that key left out.
    return node("path", endpoint.getPath(), "ignored", endpoint.isIgnored(),
                "alternativeBaseUri", endpoint.getAlternativeBaseUri(),
                "operations", list(endpoint.getOperations(), this::operation));
  }

  private Map<String, Object> operation(OperationDescriptor operation) {
    // The descriptor's name key takes the operation's display name. Because node drops empty maps,
    // a request whose four lists are all empty disappears as well.
    return node("method", operation.getMethod(),
                "name", operation.getDisplayName(),
                "description", operation.getDescription(),
                "inputMediaType", operation.getInputMediaType(),
                "outputMediaType", operation.getOutputMediaType(),
                "ignored", operation.isIgnored(),
                "alternativeBaseUri", operation.getAlternativeBaseUri(),
                "pagination", operation.getPagination(),
                "skipOutputTypeValidation", operation.getSkipOutputTypeValidation(),
                "voidOperation", operation.getVoidOperation(),
                "queryParamArrayFormat", operation.getQueryParamArrayFormat(),
                "request", request(operation.getExpects()));
  }

  private Map<String, Object> request(RequestDescriptor request) {
    // Keys appear in this order no matter which order the model holds them in.
    return request == null ? null
        : node("headers", list(request.getHeader(), this::parameter),
               "queryParameters", list(request.getQueryParameter(), this::parameter),
               "uriParameters", list(request.getUriParameter(), this::parameter),
               "parts", list(request.getParts(), this::part));
  }

  private Map<String, Object> parameter(ParameterDescriptor parameter) {
    return node("paramName", parameter.getParamName(), "friendlyName", parameter.getFriendlyName(),
                "description", parameter.getDescription(), "ignored", parameter.isIgnored());
  }

  private Map<String, Object> part(PartDescriptor part) {
    return node("partName", part.getPartName(), "friendlyName", part.getFriendlyName(),
                "description", part.getDescription(), "contentType", part.getContentType(),
                "filePart", part.isFilePart());
  }

  private Map<String, Object> pagination(PaginationDeclarationDescriptor pagination) {
    Map<String, Object> parameters = new LinkedHashMap<>();
    for (PaginationParameterDescriptor parameter : pagination.getParameters()) {
      // In parameters carry an expression that is written as a language/content map. Every other
      // parameter is treated as an out parameter with a plain string value.
      if (parameter instanceof InPaginationParameterDescriptor) {
        parameters.put(parameter.getName(), expression(((InPaginationParameterDescriptor) parameter).getValueExtraction()));
      } else {
        // Integer.valueOf throws NumberFormatException for a value that isn't a whole number. For
        // example, initialOffset "0" is written as 0 and not as "0".
        String value = ((OutPaginationParameterDescriptor) parameter).getValue();
        // initialOffset and initialPageNumber are integers in the dialect.
        parameters.put(parameter.getName(), parameter.getName().startsWith("initial") ? (Object) Integer.valueOf(value) : value);
      }
    }
    // Parameters are keyed by parameter name, so a repeated name keeps only its last value, in the
    // position where it first appeared.
    return node("name", pagination.getName(), "type", pagination.getType(), "parameters", parameters);
  }

  private Map<String, Object> security(SecuritySchemeDescriptor security) {
    return node("name", security.getDisplayName(), "ignored", security.isIgnored(),
                "headers", list(security.getHeaders(), this::parameter),
                "queryParameters", list(security.getQueryParameters(), this::parameter),
                "testConnection", testConnection(security.getTestConnection()));
  }

  private Map<String, Object> testConnection(TestConnectionDescriptor testConnection) {
    return testConnection == null ? null
        : node("path", testConnection.getPath(), "method", testConnection.getMethod(),
               "validStatusCodes", testConnection.getValidStatusCodes() == null ? null
                   : new ArrayList<>(new TreeSet<>(testConnection.getValidStatusCodes())),
               "mediaType", testConnection.getMediaType(),
               "responseValidation", list(testConnection.getResponseValidation(), this::responseValidation));
  }

  private Map<String, Object> responseValidation(TestConnectionResponseValidationDescriptor validation) {
    return node("validationExpression", expression(validation.getValidationExpression()),
                "errorTemplateExpression", expression(validation.getErrorTemplateExpression()));
  }

  private Map<String, Object> expression(ExpressionDescriptor expression) {
    return expression == null ? null : node("language", expression.getLanguage(), "content", expression.getContent());
  }

  /**
   * An empty input list gives an empty list, which node then drops. Only a null input gives null
   * directly.
   */
  private static <T> List<Object> list(List<T> items, Function<T, Object> writer) {
    return items == null ? null : items.stream().map(writer).collect(Collectors.toList());
  }

  /**
   * Builds an ordered node from key/value pairs, dropping nulls, empty lists and empty nodes.
   */
  private static Map<String, Object> node(Object... keysAndValues) {
    Map<String, Object> node = new LinkedHashMap<>();
    // Arguments must alternate String key and value. Each step reads one pair, so an odd count
    // runs past the end of the array.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      Object value = keysAndValues[i + 1];
      // Checks are shallow: a list whose elements are all empty maps is still kept.
      if (value != null && !(value instanceof Collection && ((Collection<?>) value).isEmpty())
          && !(value instanceof Map && ((Map<?, ?>) value).isEmpty())) {
        node.put((String) keysAndValues[i], value);
      }
    }
    return node;
  }
}
