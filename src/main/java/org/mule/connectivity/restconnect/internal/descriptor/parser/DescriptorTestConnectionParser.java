/*
 * Reads the optional testConnection object of a descriptor element into a TestConnectionDescriptor
 * holding a path, method, set of valid status codes, media type and response validations. Only the
 * first testConnection object is used, and when there is none the result is null rather than an
 * empty descriptor. Path, method and media type take the first scalar value or null, and response
 * validations go to a separate parser.
 */
package org.mule.connectivity.restconnect.internal.descriptor.parser;

import amf.client.model.domain.DialectDomainElement;
import amf.core.model.domain.AmfArray;
import amf.core.model.domain.AmfElement;
import amf.core.parser.Value;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.mule.connectivity.restconnect.internal.descriptor.model.TestConnectionDescriptor;

import scala.collection.Iterator;

/**
 * Parse a {@link TestConnectionDescriptor}
 */
public class DescriptorTestConnectionParser {

  private static final String REST_CONNECT_TEST_CONNECTION = "http://a.ml/vocabularies/restConnect#testConnection";
  private static final String REST_CONNECT_TEST_CONNECTION_PATH = "http://a.ml/vocabularies/restConnect#testConnectionPath";
  private static final String REST_CONNECT_TEST_CONNECTION_METHOD = "http://a.ml/vocabularies/restConnect#testConnectionMethod";
  private static final String REST_CONNECT_TEST_CONNECTION_STATUS_CODES = "http://a.ml/vocabularies/restConnect#testConnectionValidStatusCodes";
  private static final String REST_CONNECT_TEST_CONNECTION_MEDIA_TYPE = "http://a.ml/vocabularies/restConnect#testConnectionMediaType";

  /**
   * Static, so one response validation parser is shared by every instance of this parser.
   */
  private static DescriptorTestConnectionResponseValidationParser responseValidationParser =
      new DescriptorTestConnectionResponseValidationParser();

  /**
   * Parses test connection of the descriptor
   */
  public TestConnectionDescriptor parseTestConnection(final DialectDomainElement parentElement) {
    // If several testConnection objects are present, only the first is used.
    DialectDomainElement testConnectionElement =
        parentElement.getObjectPropertyUri(REST_CONNECT_TEST_CONNECTION).stream().findFirst().orElse(null);
    if (testConnectionElement == null) {
      return null;
    }

    return new TestConnectionDescriptor(
                                        getPath(testConnectionElement),
                                        getMethod(testConnectionElement),
                                        getValidStatusCodes(testConnectionElement),
                                        getMediaType(testConnectionElement),
                                        responseValidationParser.parseResponseValidations(testConnectionElement));
  }


  private String getPath(@NotNull final DialectDomainElement testConnectionElement) {
    List<Object> paths = testConnectionElement.getScalarByPropertyUri(REST_CONNECT_TEST_CONNECTION_PATH);
    return paths.isEmpty() ? null : paths.get(0).toString();
  }

  private String getMethod(@NotNull final DialectDomainElement testConnectionElement) {
    List<Object> methods = testConnectionElement.getScalarByPropertyUri(REST_CONNECT_TEST_CONNECTION_METHOD);
    return methods.isEmpty() ? null : methods.get(0).toString();
  }

  private Set<String> getValidStatusCodes(@NotNull final DialectDomainElement testConnectionElement) {
    List<Object> validStatusCodes = testConnectionElement.getScalarByPropertyUri(REST_CONNECT_TEST_CONNECTION_STATUS_CODES);
    // Status codes arrive as an AmfArray wrapped in a Value; if the property is missing or holds
    // anything else, no codes are returned instead of an error.
    if (validStatusCodes.isEmpty() ||
        !(validStatusCodes.get(0) instanceof Value) ||
        !(((Value) validStatusCodes.get(0)).value() instanceof AmfArray)) {
      // Collections.emptySet is immutable, so callers must not add to the set returned in this
      // case.
      return Collections.emptySet();
    } else {
      Set<String> result = new HashSet<>();
      AmfArray amfArray = (AmfArray) ((Value) validStatusCodes.get(0)).value();
      // The array's values form a Scala sequence, so its Scala iterator is walked by hand.
      Iterator<AmfElement> iterator = amfArray.values().iterator();
      while (iterator.hasNext()) {
        // Each element is kept in its toString form, and duplicates collapse in the set; for
        // example, codes 200, 200 and 201 give two entries.
        result.add(iterator.next().toString());
      }
      return result;
    }
  }

  private String getMediaType(@NotNull final DialectDomainElement testConnectionElement) {
    List<Object> mediaTypes = testConnectionElement.getScalarByPropertyUri(REST_CONNECT_TEST_CONNECTION_MEDIA_TYPE);
    return mediaTypes.isEmpty() ? null : mediaTypes.get(0).toString();
  }

}
