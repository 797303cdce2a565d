/*
 * Builds the API model from a RAML 1.0 spec read by RamlReader. The constructor rejects non-RAML
 * formats, then fills the name, description and base URI. It then walks the resource tree,
 * appending one operation model per method to operationsModel. URI parameters collect on the way
 * down, so each operation sees its ancestors' parameters before its own resource's.
 */
package org.mule.connectivity.restconnect.internal.webapi.parser.ramlparser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.mule.connectivity.restconnect.api.SpecFormat;
import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType;
import org.mule.connectivity.restconnect.internal.connectormodel.uri.BaseUri;
import org.mule.connectivity.restconnect.internal.webapi.model.APIModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APIOperationModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APIParameterModel;
import org.raml.reader.Api;
import org.raml.reader.Method;
import org.raml.reader.RamlReader;
import org.raml.reader.RamlResult;
import org.raml.reader.Resource;

/**
 * Reads a RAML 1.0 spec with the RAML parser, failing on its validation errors unless told to skip
 * them. Operations come resource by resource, depth first, in document order.
 */
public class RPAPIModel extends APIModel {

  public RPAPIModel(File spec, String rootDir, SpecFormat format, boolean skipValidation)
      throws ModelGenerationException {
    if (!format.equals(SpecFormat.RAML)) {
      throw new ModelGenerationException("The RAML parser reads RAML specs only, not " + format);
    }
    final RamlResult result = RamlReader.read(spec);
    // A missing api always fails, even when validation is skipped. With skipValidation, reader
    // errors are ignored only if the reader still produced an api.
    if (result.api == null || (result.hasErrors() && !skipValidation)) {
      throw new ModelGenerationException("Invalid spec " + spec + ":\n" + String.join("\n", result.errors));
    }
    final Api api = result.api;
    this.apiName = api.title;
    this.description = api.description;
    this.baseUri = buildBaseUri(api);
    // This list must exist before the walk, because the walk adds to it.
    this.operationsModel = new ArrayList<>();
    for (Resource resource : api.resources) {
      buildOperationsModel(api, resource, new ArrayList<>());
    }
  }

  /**
   * The version fills a {version} in the base URI.
   */
  private static BaseUri buildBaseUri(Api api) {
    if (api.baseUri == null) {
      return new BaseUri("");
    }
    // For a base URI of /api/{version} and version v1, this gives /api/v1. Without a version, the
    // placeholder stays as written.
    return new BaseUri(api.version == null ? api.baseUri : api.baseUri.replace("{version}", api.version));
  }

  /**
   * A resource's URI parameters follow those of its ancestors.
   */
  private void buildOperationsModel(Api api, Resource resource, List<APIParameterModel> parentUriParams)
      throws ModelGenerationException {
    // Each resource gets a fresh copy, so siblings never see each other's parameters: /a/{x} and
    // /b/{y} each pass only their own parameter on to their children.
    final List<APIParameterModel> uriParams = new ArrayList<>(parentUriParams);
    uriParams.addAll(RPParameterModel.buildParameters(resource.uriParameters, ParameterType.URI));
    for (Method method : resource.methods) {
      // Every method of one resource shares this same list instance.
      operationsModel.add(new RPOperationModel(api, method, uriParams));
    }
    for (Resource child : resource.resources) {
      buildOperationsModel(api, child, uriParams);
    }
  }
}
