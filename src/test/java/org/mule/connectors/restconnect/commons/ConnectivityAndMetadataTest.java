package org.mule.connectors.restconnect.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.mule.connectors.restconnect.commons.api.connection.BaseConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.RestConnection;
import org.mule.connectors.restconnect.commons.api.connection.validation.ConnectionValidationSettings;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.input.BooleanInputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.input.FromJsonInputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.input.UnspecifiedXmlInputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.input.XmlInputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.output.IntegerOutputMetadataResolver;
import org.mule.connectors.restconnect.commons.api.datasense.resolver.output.JsonOutputMetadataResolver;
import org.mule.metadata.api.model.MetadataFormat;
import org.mule.runtime.api.connection.ConnectionValidationResult;
import org.mule.runtime.http.api.HttpConstants.Method;
import standin.SimpleExpressionLanguage;

public class ConnectivityAndMetadataTest {

  /** As a generated provider with a test connection does. */
  private static class Provider extends BaseConnectionProvider {

    private final String url;
    private final ConnectionValidationSettings settings;

    Provider(String url, ConnectionValidationSettings settings) {
      this.url = url;
      this.settings = settings;
    }

    @Override
    public String getBaseUri() {
      return url;
    }

    @Override
    public ConnectionValidationResult validate(RestConnection restConnection) {
      return validate(restConnection, settings);
    }
  }

  private static String check(String url, ConnectionValidationSettings.Builder settings) {
    Provider provider = new Provider(url, settings.build());
    ConnectionValidationResult result = provider.validate(LocalServer.connect(provider));
    return result.isValid() ? "valid" : result.getException().getMessage();
  }

  @Test
  public void connectivityTestJudgesStatusAndExpressions() throws Exception {
    try (LocalServer server = new LocalServer(ex -> LocalServer.reply(ex, 200, "application/json", "{\"status\":\"UP\"}"))) {
      String url = server.url() + "/api";
      SimpleExpressionLanguage el = new SimpleExpressionLanguage();
      assertEquals("valid", check(url, ConnectionValidationSettings.builder("health", el).httpMethod(Method.POST)
          .validStatusCodes(200, 204)));
      assertEquals("valid", check(url, ConnectionValidationSettings.builder("/health", el)
          .addValidation("#[payload.status == 'UP' and attributes.statusCode == 200]")));
      assertEquals("[POST /api/health, GET /api/health]", server.requests.toString());
      assertEquals("Server responded with status code 200. Expected status code were: [401]",
                   check(url, ConnectionValidationSettings.builder("/", el).validStatusCodes(401)));
      assertEquals("Expression evaluation did not return true. Expression: #[payload.status == 'DOWN']",
                   check(url, ConnectionValidationSettings.builder("/", el).addValidation("#[payload.status == 'DOWN']")));
      assertEquals("Service is UP", check(url, ConnectionValidationSettings.builder("/", el)
          .addValidation("#[payload.status != 'UP']", "#['Service is ' ++ payload.status]")));
      assertEquals("Validation expression is not valid. #[payload ==]",
                   check(url, ConnectionValidationSettings.builder("/", el).addValidation("#[payload ==]")));
    }
    String refused = check("http://127.0.0.1:1", ConnectionValidationSettings.builder("/", new SimpleExpressionLanguage()));
    assertTrue(refused, refused.startsWith("Test connection request of config 'config' failed"));
  }

  @Test
  public void resolversGiveTheirTypes() {
    assertEquals("java:Boolean", new BooleanInputMetadataResolver() {
      public String getCategoryName() {
        return "c";
      }
    }.getInputMetadata(null, null).toString());
    assertEquals("java:Integer", new IntegerOutputMetadataResolver() {
      public String getCategoryName() {
        return "c";
      }
    }.getOutputType(null, null).toString());
    assertEquals("json:Object{id:Integer,tags:Array[String]}", new JsonOutputMetadataResolver() {
      public String getSchemaPath() {
        return "/schemas/item.json";
      }

      public String getCategoryName() {
        return "c";
      }
    }.getOutputType(null, null).toString());
    assertEquals("yaml:Object{id:Integer,tags:Array[String]}", new FromJsonInputMetadataResolver() {
      public String getSchemaPath() {
        return "schemas/item.json";
      }

      public MetadataFormat getFormat() {
        return new MetadataFormat("yaml", "yaml", "application/yaml");
      }

      public String getCategoryName() {
        return "c";
      }
    }.getInputMetadata(null, null).toString());
    assertEquals("xml:Object{id:int}", new XmlInputMetadataResolver() {
      public String getSchemaPath() {
        return "/schemas/item.xsd";
      }

      public String getQName() {
        return "{urn:t}item";
      }

      public String getCategoryName() {
        return "c";
      }
    }.getInputMetadata(null, null).toString());
    assertEquals("xml:Any", new UnspecifiedXmlInputMetadataResolver().getInputMetadata(null, null).toString());
  }
}
