/*
 * Builds the API model from a RAML 1.0 or OAS spec through AMF. The constructor parses the file
 * into a document, takes the WebApi it encodes, and fills the name, description, base URI and
 * operations from it. Parsing runs four steps in order, blocking on each future: AMF
 * initialisation, parsing, optional validation and resolution. Any failure along the way becomes a
 * ModelGenerationException. Operations are gathered endpoint by endpoint, and each operation
 * becomes one AMFOperationModel.
 */
package org.mule.connectivity.restconnect.internal.webapi.parser.amf;

import amf.MessageStyle;
import amf.ProfileName;
import amf.client.AMF;
import amf.client.model.document.BaseUnit;
import amf.client.model.document.Document;
import amf.client.model.domain.EndPoint;
import amf.client.model.domain.Operation;
import amf.client.model.domain.WebApi;
import amf.client.parse.Parser;
import amf.client.resolve.Resolver;
import amf.client.validate.ValidationReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.mule.connectivity.restconnect.api.SpecFormat;
import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.connectormodel.uri.BaseUri;
import org.mule.connectivity.restconnect.internal.webapi.model.APIModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APIOperationModel;

/**
 * Parses a RAML or OAS spec, validates it unless told to skip, resolves it and reads the API model
 * from the result.
 */
public class AMFAPIModel extends APIModel {

  public AMFAPIModel(File spec, String rootDir, SpecFormat format, boolean skipValidation)
      throws ModelGenerationException {
    // Any format other than RAML uses the "OAS" vendor name, which also selects the validation
    // profile and the resolver.
    final WebApi webApi = parse(spec, format.equals(SpecFormat.RAML) ? "RAML 1.0" : "OAS", skipValidation).encodes();
    this.apiName = webApi.name().value();
    this.description = webApi.description().value();
    this.baseUri = buildBaseUri(webApi);
    this.operationsModel = buildOperationsModel(webApi);
  }

  private static Document parse(File spec, String vendor, boolean skipValidation) throws ModelGenerationException {
    try {
      // get() waits for initialisation to complete before any parsing starts.
      AMF.init().get();
      final BaseUnit unit = new Parser(vendor).parseFileAsync(spec.toURI().toString()).get();
      if (!skipValidation) {
        final ValidationReport report =
            AMF.validate(unit, ProfileName.apply(vendor), MessageStyle.apply("AMF")).get();
        if (!report.conforms()) {
          throw new ModelGenerationException("Invalid spec " + spec + ":\n" + report);
        }
      }
      // The cast throws ClassCastException when the resolved unit is not a Document, and that is
      // reported as an unreadable spec.
      return (Document) new Resolver(vendor).resolve(unit);
    } catch (ExecutionException e) {
      // Failures inside an AMF future arrive wrapped, so the cause's message is the one the user
      // sees.
      throw new ModelGenerationException("Cannot read spec " + spec + ": " + e.getCause().getMessage(), e.getCause());
    } catch (InterruptedException | ClassCastException e) {
      throw new ModelGenerationException("Cannot read spec " + spec, e);
    }
  }

  /**
   * The first server is the base URI; several servers make a multiple base URI with the first as
   * default.
   */
  private static BaseUri buildBaseUri(WebApi webApi) {
    // Servers keep their spec order. With servers a and b, the result is a, typed MULTIPLE and
    // listing [a, b]. With no servers, the base URI is empty.
    final List<String> uris = webApi.servers().stream().map(x -> x.url().value()).collect(Collectors.toList());
    if (uris.size() > 1) {
      return new BaseUri(uris.get(0), BaseUri.Type.MULTIPLE, uris);
    }
    return new BaseUri(uris.isEmpty() ? "" : uris.get(0));
  }

  /**
   * Models follow endpoint order, then each endpoint's operation order, so an endpoint with GET
   * and POST yields two adjacent models.
   */
  private static List<APIOperationModel> buildOperationsModel(WebApi webApi) throws ModelGenerationException {
    final List<APIOperationModel> operations = new ArrayList<>();
    for (EndPoint endPoint : webApi.endPoints()) {
      for (Operation operation : endPoint.operations()) {
        operations.add(new AMFOperationModel(endPoint, operation));
      }
    }
    return operations;
  }
}
