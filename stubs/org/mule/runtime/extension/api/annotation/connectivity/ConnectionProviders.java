// Stand-in for the host extension API's @ConnectionProviders annotation: lists the connection providers of a configuration.
package org.mule.runtime.extension.api.annotation.connectivity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConnectionProviders {
  Class<?>[] value();
}
