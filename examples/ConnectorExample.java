/*
 * Runs the generator end to end on greetings.raml and then calls the result. It scaffolds a
 * descriptor into a temporary directory, reads it back through the metadata handler, generates a
 * connector project from the spec and that descriptor, compiles the project's Java sources with
 * the system compiler, and loads the classes in a child class loader. It then starts a local HTTP
 * server, connects through the generated connection provider, and invokes the generated operation
 * reflectively. A callback turns the asynchronous result into a future that main waits on. The
 * order is fixed: the descriptor must exist before generateConnector reads it, and the server must
 * be running before the provider connects.
 */
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import com.sun.net.httpserver.HttpServer;

import amf.client.model.document.DialectInstance;
import metadata.RestConnectMetadataHandler;
import org.mule.connectivity.restconnect.api.ConnectorGenerator;
import org.mule.connectivity.restconnect.api.DescriptorMode;
import org.mule.connectivity.restconnect.api.DescriptorScaffolder;
import org.mule.connectivity.restconnect.api.Parser;
import org.mule.connectivity.restconnect.api.SpecFormat;
import org.mule.connectors.restconnect.commons.api.configuration.RestConnectConfiguration;
import org.mule.connectors.restconnect.commons.api.connection.BaseConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.RestConnection;
import org.mule.connectors.restconnect.commons.api.operation.ConfigurationOverrides;
import org.mule.connectors.restconnect.commons.api.operation.HttpResponseAttributes;
import org.mule.connectors.restconnect.commons.api.operation.NonEntityRequestParameters;
import org.mule.runtime.extension.api.runtime.operation.Result;
import org.mule.runtime.extension.api.runtime.process.CompletionCallback;
import org.mule.runtime.extension.api.runtime.streaming.StreamingHelper;
import standin.BufferingStreamingHelper;
import standin.Injector;
import standin.JdkHttpService;

/**
 * Scaffolds a descriptor from greetings.raml, reads it, generates the connector, compiles it, and
 * then does the host's part for its one operation against a local server.
 */
public class ConnectorExample {

  public static void main(String[] args) throws Exception {
    File spec = Paths.get("examples", "greetings.raml").toFile();
    Path work = Files.createTempDirectory("connector-example");

    // The scaffolder gets work as its output directory, and the next line expects the descriptor
    // there under the name descriptor.yaml.
    DescriptorScaffolder.scaffoldDescriptor(spec, SpecFormat.RAML, Parser.AMF, work, DescriptorMode.FULL, false);
    Path descriptor = work.resolve("descriptor.yaml");
    System.out.println("Scaffolded " + descriptor);

    RestConnectMetadataHandler handler = new RestConnectMetadataHandler("dialect/rest-connect-descriptor.yaml");
    // Parsing comes first and resolving second; validate and the getters below all read the
    // resolved instance.
    DialectInstance instance = handler.resolveMetadata(handler.parseMetadata(descriptor.toFile()));
    System.out.println("Descriptor valid: " + handler.validate(instance) + "; connector " + handler.getConnectorName(instance)
        + ", base URI " + handler.getBaseUri(instance) + ", paths " + handler.getApiPaths(instance));

    Path out = work.resolve("out");
    // The generator writes the project as a directory under out. The next lines take the first
    // entry that Files.list returns, and get() throws NoSuchElementException when out is empty.
    ConnectorGenerator.generateConnector(spec, SpecFormat.RAML, Parser.AMF, descriptor, out, false);
    Path project;
    try (Stream<Path> projects = Files.list(out)) {
      project = projects.findFirst().get();
    }
    System.out.println("Generated " + project);

    // Compile the generated sources against this project's classes.
    Path classes = Files.createDirectories(work.resolve("classes"));
    // Collects every .java file under src/main/java at any depth.
    List<File> sources = walk(project.resolve("src/main/java"), ".java").stream().map(Path::toFile)
        .collect(Collectors.toList());
    // getSystemJavaCompiler returns null on a runtime without a compiler, so this step needs a
    // JDK.
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    StandardJavaFileManager files = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8);
    // The class path is this process's own, so the generated code resolves the SDK and commons
    // classes the example itself uses. call() returns false on compile errors, and with no writer
    // or listener given, diagnostics go to System.err.
    if (!javac.getTask(null, files, null, List.of("-d", classes.toString(), "-classpath",
                                                   System.getProperty("java.class.path")),
                       null, files.getJavaFileObjectsFromFiles(sources)).call()) {
      throw new IllegalStateException("The generated sources do not compile");
    }
    // The parent is the example's own loader, so shared types such as BaseConnectionProvider and
    // RestConnection are the same Class objects on both sides. That is what makes the casts and
    // the type == comparisons below work.
    ClassLoader loader = new URLClassLoader(new URL[] {classes.toUri().toURL(),
        project.resolve("src/main/resources").toUri().toURL()}, ConnectorExample.class.getClassLoader());

    // The host's part: a local server the connector talks to, ...
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/api/greetings/", exchange -> {
      // Keeps the last path segment, so /api/greetings/World gives "World" and the reply is
      // {"message": "Hello, World!"}.
      String name = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
      byte[] body = ("{\"message\": \"Hello, " + name + "!\"}").getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      // Declares the exact body length before writing the body; close() then ends the exchange.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    // The finally block stops the server even when connecting or invoking fails.
    try {
      // ... a connection from the generated provider, its services and parameters injected, ...
      BaseConnectionProvider provider = (BaseConnectionProvider) newInstance(loader, classes, "ConnectionProvider");
      Injector.inject(provider, "greetings-config", new JdkHttpService());
      // The base URI is the server's real port plus /api, so the generated operation's path under
      // /api/greetings/ reaches the context registered above.
      Injector.set(provider, "baseUri", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
      // Injection and the base URI must both be set before connect() is called.
      RestConnection connection = provider.connect();

      // ... and a call of the generated operation, its arguments given by type.
      Object operation = newInstance(loader, classes, "Operation");
      // getDeclaredMethods returns methods in no fixed order, so this picks a definite method only
      // when the generated class declares one public method.
      Method method = Stream.of(operation.getClass().getDeclaredMethods())
          .filter(m -> java.lang.reflect.Modifier.isPublic(m.getModifiers())).findFirst().get();
      // The operation reports through the callback; the future lets main wait synchronously for
      // either outcome.
      CompletableFuture<Result<InputStream, HttpResponseAttributes>> result = new CompletableFuture<>();
      CompletionCallback<InputStream, HttpResponseAttributes> callback = new CompletionCallback<>() {

        public void success(Result<InputStream, HttpResponseAttributes> r) {
          result.complete(r);
        }

        public void error(Throwable e) {
          result.completeExceptionally(e);
        }
      };
      // Maps each parameter type to a value. Every String parameter gets "World", and any type not
      // listed gets the callback.
      Object[] arguments = Stream.of(method.getParameterTypes()).map(type -> type == RestConnectConfiguration.class
          ? new RestConnectConfiguration() : type == RestConnection.class ? connection
          : type == String.class ? "World" : type == NonEntityRequestParameters.class ? new NonEntityRequestParameters()
          : type == ConfigurationOverrides.class ? new ConfigurationOverrides()
          : type == StreamingHelper.class ? new BufferingStreamingHelper() : callback).toArray();
      method.invoke(operation, arguments);
      // Waits at most 30 seconds, then throws TimeoutException. If error() was called, an
      // ExecutionException wraps the cause.
      Result<InputStream, HttpResponseAttributes> response = result.get(30, TimeUnit.SECONDS);
      // Prints the method name, the status code and the body, for example 200 followed by the
      // greeting JSON.
      System.out.println(method.getName() + "(\"World\") -> " + response.getAttributes().get().getStatusCode() + " "
          + new String(response.getOutput().readAllBytes(), StandardCharsets.UTF_8));
      // Disconnect runs only on the success path; the server is stopped in the finally block
      // either way.
      provider.disconnect(connection);
    } finally {
      server.stop(0);
    }
  }

  /**
   * Walks the tree recursively, including dir itself, and keeps each path whose string ends with
   * the suffix.
   */
  private static List<Path> walk(Path dir, String suffix) throws Exception {
    try (Stream<Path> paths = Files.walk(dir)) {
      return paths.filter(p -> p.toString().endsWith(suffix)).collect(Collectors.toList());
    }
  }

  /** The one generated class whose name ends with the suffix. */
  private static Object newInstance(ClassLoader loader, Path classes, String suffix) throws Exception {
    // For the suffix "Operation" this matches any class file named like FooOperation.class. get(0)
    // throws IndexOutOfBoundsException when nothing matches.
    Path file = walk(classes, suffix + ".class").get(0);
    // Turns the path relative to classes into a binary class name, so com/x/FooOperation.class
    // becomes com.x.FooOperation.
    String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
    // The loaded class needs a public no-argument constructor.
    return loader.loadClass(name).getConstructor().newInstance();
  }
}
