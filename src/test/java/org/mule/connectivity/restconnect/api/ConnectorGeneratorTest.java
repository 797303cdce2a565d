/*
 * Generates a connector project into a temporary folder from a RAML spec and a descriptor fixture,
 * then checks a few generated files. It then compiles every generated Java source with the system
 * compiler against the test classpath. Any template output that does not compile fails the test.
 */
package org.mule.connectivity.restconnect.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectorGeneratorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void generatesAConnectorProjectWhoseSourcesCompile() throws Exception {
    // The fixtures sit beside shop.raml, so the parent folder of that resource serves as their
    // directory.
    Path specDir = Paths.get(getClass().getResource("/templating/shop.raml").toURI()).getParent();
    Path out = tmp.newFolder("out").toPath();

    ConnectorGenerator.generateConnector(specDir.resolve("shop.raml").toFile(), SpecFormat.RAML, Parser.AMF,
                                         specDir.resolve("shop-descriptor.yaml"), out, false);

    // The project folder is named after the connector, Shop.
    Path project = out.resolve("Shop");
    assertTrue(Files.exists(project.resolve("pom.xml")));
    assertTrue(Files.exists(project.resolve("src/main/java/connector-descriptor.yaml")));
    // A path value goes in literally, whatever dollar sign or backslash it holds.
    assertTrue(new String(Files.readAllBytes(project.resolve("src/main/java/com/example/shop/internal/operation/"
        + "DeleteItemOperation.java"))).contains("replaceAll(Matcher.quoteReplacement(String.valueOf(itemId)))"));
    // Both grants of the OAuth scheme keep a provider.
    assertEquals(4, Files.list(project.resolve("src/main/java/com/example/shop/internal/connection/provider")).count());
    // Files.walk keeps directory handles open, so try-with-resources closes the stream.
    List<File> sources;
    try (Stream<Path> walk = Files.walk(project.resolve("src/main/java"))) {
      sources = walk.filter(p -> p.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList());
    }
    JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
    DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
    StandardJavaFileManager files = compiler.getStandardFileManager(diagnostics, null, StandardCharsets.UTF_8);
    // Classes go to a separate temporary folder. The test's own classpath supplies the libraries
    // that the generated code imports.
    boolean compiled = compiler.getTask(null, files, diagnostics,
                                        Arrays.asList("-classpath", System.getProperty("java.class.path"),
                                                      "-d", tmp.newFolder("classes").getPath()),
                                        null, files.getJavaFileObjectsFromFiles(sources))
        .call();
    // On failure, the assertion message lists the compiler diagnostics.
    assertTrue(diagnostics.getDiagnostics().toString(), compiled);
  }
}
