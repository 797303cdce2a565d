/*
 * Tests the descriptor metadata handler end to end: each descriptor is parsed, resolved and then
 * queried. Descriptors come either from a fixture on the test classpath or from short YAML bodies
 * written to temporary files. One test checks the getters against the fixture. Another checks the
 * violation messages printed for invalid descriptors, and the last checks that lookups by path and
 * method ignore case, take the first match and give null or false when nothing is set.
 */
package metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import amf.client.model.document.DialectInstance;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import metadata.model.Paging;
import metadata.model.PagingParameter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RestConnectMetadataHandlerTest {

    /**
     * Prefixed to every inline body, so each temporary file starts with the dialect header line.
     */
    private static final String HEADER = "#%Rest Connect Connector Descriptor 1.0\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final RestConnectMetadataHandler handler = newHandler();

    /**
     * The handler's constructor throws checked exceptions, which a field initializer cannot, so
     * they are rethrown unchecked.
     */
    private static RestConnectMetadataHandler newHandler() {
        try {
            return new RestConnectMetadataHandler("dialect/rest-connect-descriptor.yaml");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private DialectInstance read(final File file) throws Exception {
        return handler.resolveMetadata(handler.parseMetadata(file));
    }

    /**
     * Writes the header plus the body as UTF-8 to a new temporary file, because the handler reads
     * descriptors from files.
     */
    private DialectInstance read(final String body) throws Exception {
        final File file = folder.newFile();
        Files.write(file.toPath(), (HEADER + body).getBytes("UTF-8"));
        return read(file);
    }

    @Test
    public void readsDescriptor() throws Exception {
        final DialectInstance d = read(new File(getClass().getResource("/metadata/descriptor.yaml").toURI()));
        assertTrue(handler.validate(d));
        assertEquals(Arrays.asList("https://eu.shop.example/api"), handler.getBaseUri(d));
        // With a multiple base URI the map holds both URIs. Only the one that getBaseUri returns
        // maps to true.
        assertEquals("multiple", handler.getBaseUriType(d));
        final Map<String, Boolean> multiple = handler.getMultipleBaseUris(d);
        assertEquals(2, multiple.size());
        assertTrue(multiple.get("https://eu.shop.example/api"));
        assertFalse(multiple.get("https://us.shop.example/api"));

        final Paging paging = handler.getPagingMethods(d).get("cursor");
        assertEquals("MARKER", paging.getType());
        final PagingParameter parameter = paging.getPagingParameter();
        assertEquals("next", parameter.getNextTokenParamName());
        assertEquals("DW", parameter.getNextTokenExpression().getLanguage());
        assertEquals("payload.next", parameter.getNextTokenExpression().getContent());
        assertEquals("payload.items", parameter.getPagingResponseExpression().getContent());
        // A marker paging leaves its offset fields unset, so they read as null.
        assertNull(parameter.getInitialOffset());
        final PagingParameter byPage = handler.getPagingMethods(d).get("byPage").getPagingParameter();
        assertEquals("page", byPage.getPageNumberParamName());
        assertEquals(Integer.valueOf(1), byPage.getInitialPageNumber());

        // Paths come back as written, /Orders included. The lookups below match paths and methods
        // ignoring case, so /orders, DELETE and get still find their entries.
        assertEquals(new HashSet<>(Arrays.asList("/Orders", "/items")), handler.getApiPaths(d));
        assertTrue(handler.isEndpointIgnored(d, "/items"));
        assertFalse(handler.isEndpointIgnored(d, "/orders"));
        assertTrue(handler.isOperationMethodIgnored(d, "/orders", "DELETE"));
        assertFalse(handler.isOperationMethodIgnored(d, "/orders", "get"));
        assertTrue(handler.isOperationMethodPaginated(d, "/orders", "get"));
        assertFalse(handler.isOperationMethodPaginated(d, "/orders", "delete"));
        assertEquals("application/xml", handler.getInputMediaType(d, "/items", "post"));
        assertEquals("application/json", handler.getOutputMediaType(d, "/orders", "get"));
        assertEquals("listOrders", handler.geOperationName(d, "/orders", "get"));

        assertEquals("Shop", handler.getConnectorName(d));
        assertEquals("Shop orders and items", handler.getConnectorDescription(d));
        assertEquals("Gav{groupId=com.example, artifactId=shop-connector, version=1.0.0}", handler.getConnectorGav(d));
        assertEquals("SELECT", handler.getConnectorCategory(d));
        assertEquals("com.example.shop", handler.getBaseJavaPackage(d));
        assertEquals("shop", handler.getExtensionXml(d));
    }

    /**
     * validate prints its violations to System.err. The stream is swapped for a buffer while it
     * runs and restored in finally, so later output reaches the console even when the assertion
     * fails.
     */
    private String failedReport(final String body) throws Exception {
        final DialectInstance d = read(body);
        final PrintStream err = System.err;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true, "UTF-8"));
        try {
            assertFalse(handler.validate(d));
        } finally {
            System.setErr(err);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void reportsViolations() throws Exception {
        String report = failedReport("endpoints:\n  - ignored: true\n");
        assertTrue(report, report.contains("Endpoint at /endpoints[0], key 'path': mandatory key is missing"));
        report = failedReport("connectorName: x\nendpoints:\n  - path: /a\n    colour: red\n");
        assertTrue(report, report.contains("line 5, Endpoint at /endpoints[0], key 'colour': unknown key"));
        report = failedReport("paginations:\n  - name: p\n    type: CURSOR\n");
        assertTrue(report, report.contains("Pagination at /paginations[0], key 'type': value 'CURSOR' is not one of"));
        report = failedReport("skipOutputTypeValidation: maybe\n");
        assertTrue(report, report.contains("key 'skipOutputTypeValidation': expected a value of type boolean"));
        report = failedReport("testConnection:\n  method: GET\n");
        assertTrue(report, report.contains("key 'path': mandatory key is missing"));
    }

    @Test
    public void firstMatchIgnoringCaseDecidesAndAbsentValuesAreEmpty() throws Exception {
        final DialectInstance d = read("paginations:\n  - name: plain\n    type: OFFSET\n"
                + "baseUri:\n  url: http://a\n  multipleBaseUris:\n    - url: http://b\n"
                + "endpoints:\n"
                + "  - path: /a\n    ignored: true\n    operations:\n"
                + "      - method: GET\n        inputMediaType: text/plain\n"
                + "      - method: get\n        inputMediaType: application/json\n"
                + "  - path: /A\n    operations:\n      - method: post\n        pagination: plain\n");
        // The descriptor validates even though /a and /A overlap and /a has two GET operations.
        // The assertions below show which entry wins.
        assertTrue(handler.validate(d));
        // /A finds the first endpoint, /a, which is ignored and has no post operation. So post on
        // /A is not paginated, although the second endpoint declares a pagination.
        assertTrue(handler.isEndpointIgnored(d, "/A"));
        assertFalse(handler.isOperationMethodPaginated(d, "/A", "post"));
        // Of the two operations matching get, the first one, with text/plain, is used.
        assertEquals("text/plain", handler.getInputMediaType(d, "/a", "get"));
        // Keys missing from an operation, and paths with no endpoint, give null rather than an
        // error.
        assertNull(handler.getOutputMediaType(d, "/a", "get"));
        assertNull(handler.geOperationName(d, "/a", "get"));
        assertNull(handler.getInputMediaType(d, "/none", "get"));
        assertFalse(handler.isOperationMethodIgnored(d, "/a", "patch"));
        assertFalse(handler.getMultipleBaseUris(d).get("http://b"));
        final PagingParameter parameter = handler.getPagingMethods(d).get("plain").getPagingParameter();
        // An OFFSET paging with no parameters leaves its parameter fields null.
        assertNull(parameter.getOffsetParamName());
        assertNull(parameter.getPagingResponseExpression());
    }
}
