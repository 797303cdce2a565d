package org.mule.connectivity.restconnect.internal.templating.sdk;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Date;

import org.mule.connectivity.restconnect.internal.connectormodel.type.PrimitiveTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;

/**
 * Java types of model types, as the generated parameters hold them.
 */
public class SdkTypeDefinitionUtils {

  private SdkTypeDefinitionUtils() {}

  /**
   * Numbers are boxed so that optional values can be null; booleans stay primitive. Dates map to
   * Date and files and non-primitive types to InputStream (callers expose both as strings).
   */
  public static Type getJavaType(TypeDefinition typeDefinition) {
    if (!(typeDefinition instanceof PrimitiveTypeDefinition)) {
      return InputStream.class;
    }
    switch (((PrimitiveTypeDefinition) typeDefinition).getPrimitiveType()) {
      case BOOLEAN:
        return boolean.class;
      case INTEGER:
        return Integer.class;
      case NUMBER:
        return Double.class;
      case DATE:
      case DATE_ONLY:
      case DATE_TIME:
      case DATE_TIME_ONLY:
      case TIME_ONLY:
        return Date.class;
      case FILE:
        return InputStream.class;
      default:
        return String.class;
    }
  }
}
