// Stand-in for the host extension API's @Extension annotation: marks the entry class of a connector.
package org.mule.runtime.extension.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.mule.runtime.api.meta.Category;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Extension {
  String name();

  Category category() default Category.COMMUNITY;
}
