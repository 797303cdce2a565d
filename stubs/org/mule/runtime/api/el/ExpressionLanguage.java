// Stand-in for the host runtime's expression language service.
package org.mule.runtime.api.el;

import java.util.Iterator;

import org.mule.runtime.api.metadata.DataType;
import org.mule.runtime.api.metadata.TypedValue;

public interface ExpressionLanguage {

  ValidationResult validate(String expression);

  /** Evaluates and converts the result to the expected type (BOOLEAN, STRING) where it can. */
  TypedValue<?> evaluate(String expression, DataType expectedOutputType, BindingContext context);

  /** Evaluates and gives each element of the resulting list (or the one value) as a typed value. */
  Iterator<TypedValue<?>> split(String expression, BindingContext context);
}
