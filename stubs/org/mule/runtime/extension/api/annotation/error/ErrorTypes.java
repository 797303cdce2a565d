// Stand-in for the host extension API's @ErrorTypes annotation: names the error type enum of a connector.
package org.mule.runtime.extension.api.annotation.error;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ErrorTypes {
  Class<?> value();
}
