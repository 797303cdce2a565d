/*
 * Turns a spec and a descriptor into a generated connector project. It builds an API model with
 * the chosen parser, parses the descriptor, joins the two into a ConnectorModel, and applies the
 * templates under outputDir. A ModelGenerationException or TemplatingException from any step
 * propagates, and the later steps do not run.
 */
package org.mule.connectivity.restconnect.api;

import java.io.File;
import java.nio.file.Path;

import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.builder.ConnectorModelBuilder;
import org.mule.connectivity.restconnect.internal.descriptor.model.ConnectorDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.parser.DescriptorParser;
import org.mule.connectivity.restconnect.internal.templating.SdkConnectorTemplateEntity;
import org.mule.connectivity.restconnect.internal.webapi.model.APIModel;
import org.mule.connectivity.restconnect.internal.webapi.parser.amf.AMFAPIModel;
import org.mule.connectivity.restconnect.internal.webapi.parser.ramlparser.RPAPIModel;

public class ConnectorGenerator {

  /**
   * Not instantiable; the class offers only its static entry point.
   */
  private ConnectorGenerator() {}

  /**
   * Generates a connector project under outputDir from a spec and a descriptor.
   */
  public static void generateConnector(File spec, SpecFormat format, Parser parser, Path descriptor,
          Path outputDir, boolean skipValidation)
          throws ModelGenerationException, TemplatingException {
    // The API model is built as DescriptorScaffolder.scaffoldDescriptorModel builds it.
    APIModel apiModel = parser.equals(Parser.AMF)
            ? new AMFAPIModel(spec, spec.getParent(), format, skipValidation)
            : new RPAPIModel(spec, spec.getParent(), format, skipValidation);
    // The descriptor file is read here on its own, separately from the spec.
    ConnectorDescriptor connectorDescriptor = DescriptorParser.parseConnectorDescriptor(descriptor);
    // Fails with ModelGenerationException when, for example, an operation lacks a required output
    // type or names an undeclared pagination.
    ConnectorModel connectorModel = new ConnectorModelBuilder().buildConnectorModel(apiModel, connectorDescriptor);
    // The descriptor path goes to the templating step as well as the built model.
    new SdkConnectorTemplateEntity(outputDir, connectorModel, descriptor).applyTemplates();
  }
}
