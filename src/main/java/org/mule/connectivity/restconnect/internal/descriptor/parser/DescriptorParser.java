package org.mule.connectivity.restconnect.internal.descriptor.parser;

import amf.MessageStyle;
import amf.ProfileName;
import amf.client.AMF;
import amf.client.model.document.DialectInstance;
import amf.client.parse.Aml10Parser;
import amf.client.validate.ValidationReport;

import java.nio.file.Path;

import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.descriptor.model.ConnectorDescriptor;

/**
 * Reads a descriptor file: parses it against the descriptor dialect, validates it and builds the
 * model.
 */
public class DescriptorParser {

  private static final String DIALECT = "dialect/rest-connect-descriptor.yaml";
  private static final String PROFILE = "Rest Connect Connector Descriptor 1.0";

  private DescriptorParser() {}

  /**
   * Fails with the validation report when the descriptor does not conform to the dialect.
   */
  public static ConnectorDescriptor parseConnectorDescriptor(Path descriptorPath) throws ModelGenerationException {
    // Absolute, so that schema paths resolve against the descriptor's directory.
    Path path = descriptorPath.toAbsolutePath();
    DialectInstance descriptor;
    try {
      AMF.init().get();
      AMF.registerDialect(DescriptorParser.class.getClassLoader().getResource(DIALECT).toString()).get();
      descriptor = (DialectInstance) new Aml10Parser().parseFileAsync(path.toUri().toURL().toString()).get();
      ValidationReport report = (ValidationReport) AMF.validate(descriptor, ProfileName.apply(PROFILE),
                                                                MessageStyle.apply("AMF")).get();
      if (!report.conforms()) {
        throw new ModelGenerationException("Invalid descriptor " + descriptorPath + ": " + report);
      }
    } catch (ModelGenerationException e) {
      throw e;
    } catch (Exception e) {
      throw new ModelGenerationException("Could not read descriptor " + descriptorPath + ": " + e.getMessage(), e);
    }
    return new DescriptorEncodesParser().parseConnectorDescriptor(descriptor.encodes(), path);
  }
}
