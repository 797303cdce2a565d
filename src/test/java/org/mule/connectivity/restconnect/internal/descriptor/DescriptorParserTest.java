/*
 * Tests DescriptorParser and DescriptorWriter on the full.yaml resource and on small descriptors
 * written to a temporary folder. Parsing reads the files named by inputType and outputType into
 * schema strings, and writing those descriptors back must give the original text minus these keys,
 * and must be stable when parsed and written again. Invalid descriptors must fail with a
 * ModelGenerationException whose message lists each violation found.
 */
package org.mule.connectivity.restconnect.internal.descriptor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.descriptor.model.ConnectorDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.OperationDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.parser.DescriptorParser;
import org.mule.connectivity.restconnect.internal.descriptor.writer.DescriptorWriter;

public class DescriptorParserTest {

  private static final String HEADER = "#%Rest Connect Connector Descriptor 1.0\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private final DescriptorWriter writer = new DescriptorWriter();

  /**
   * The resource is turned into a Path, so it must be a plain file and not inside an archive.
   */
  private static Path full() throws Exception {
    return Paths.get(DescriptorParserTest.class.getResource("/descriptor/full.yaml").toURI());
  }

  /**
   * Each call makes a new file, so one test can write several descriptors without overwriting any.
   */
  private Path file(String text) throws Exception {
    return Files.write(folder.newFile().toPath(), (HEADER + text).getBytes(UTF_8));
  }

  @Test
  public void parsesEveryKey() throws Exception {
    ConnectorDescriptor descriptor = DescriptorParser.parseConnectorDescriptor(full());
    OperationDescriptor operation = descriptor.getEndpoints().get(0).getOperations().get(0);
    // The file content is kept whole, trailing newline included.
    assertEquals("{\"type\":\"object\"}\n", operation.getInputTypeSchema());
    // The multipart part refers to the same schema file, so it gets the same text.
    assertEquals(operation.getInputTypeSchema(), operation.getExpects().getParts().get(0).getInputType());
    assertTrue(operation.getOutputTypeSchema().startsWith("<xs:schema"));
    // Status codes become a set, so order and duplicates in the file do not matter.
    assertEquals(new HashSet<>(asList("200", "204")), descriptor.getTestConnection().getValidStatusCodes());
    // The file is in the writer's form, so every other value shows in the written text.
    String expected = new String(Files.readAllBytes(full()), UTF_8).replaceAll("(?m)^ *(input|output)Type: .*\n", "");
    // The writer emits no inputType or outputType lines, so only those lines are removed from the
    // file text, at any indentation.
    assertEquals(expected, writer.write(descriptor));
  }

  @Test
  public void writtenDescriptorReadsBackToTheSameText() throws Exception {
    // Reading the written text back and writing it again must give the same text.
    String written = writer.write(DescriptorParser.parseConnectorDescriptor(full()));
    Path copy = Files.write(folder.newFile().toPath(), written.getBytes(UTF_8));
    assertEquals(written, writer.write(DescriptorParser.parseConnectorDescriptor(copy)));
  }

  @Test
  public void invalidDescriptorFailsWithItsViolations() throws Exception {
    // Three faults in one file: a value outside an enumeration, an unknown top-level key, and an
    // endpoint with no path.
    Path file = file("connectorName: x\nqueryParamArrayFormat: CSV\npages: 1\nendpoints:\n- ignored: true\n");
    String message = assertThrows(ModelGenerationException.class, () -> DescriptorParser.parseConnectorDescriptor(file))
        .getMessage();
    // All three messages must show up together, so parsing must not stop at the first violation.
    assertTrue(message, message.contains("'CSV' is not one of") && message.contains("'pages': unknown key")
        && message.contains("'path': mandatory key is missing"));
  }

  @Test
  public void missingSchemaFileFails() throws Exception {
    // The schema file is resolved while parsing, so a missing file fails here and not later.
    Path file = file("endpoints:\n- path: /a\n  operations:\n  - method: get\n    outputType: missing.json\n");
    String message = assertThrows(ModelGenerationException.class, () -> DescriptorParser.parseConnectorDescriptor(file))
        .getMessage();
    assertTrue(message, message.contains("missing.json"));
  }
}
