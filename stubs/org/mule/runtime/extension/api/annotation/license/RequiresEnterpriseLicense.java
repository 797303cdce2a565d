// Stand-in for the host extension API's @RequiresEnterpriseLicense annotation: marks a connector that needs an enterprise license.
package org.mule.runtime.extension.api.annotation.license;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresEnterpriseLicense {
  boolean allowEvaluationLicense() default false;
}
