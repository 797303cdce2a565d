// Stand-in for the host extension API's @Xml annotation: gives the XML prefix of a connector.
package org.mule.runtime.extension.api.annotation.dsl.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Xml {
  String prefix() default "";
}
