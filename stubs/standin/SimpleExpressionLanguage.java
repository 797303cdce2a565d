// Stand-in for the host's expression language: #[...] expressions of binding paths (payload.a,
// attributes.headers.'x-y'), string/number/boolean/null literals, ==, !=, and, or, ++. A JSON
// payload is read with Jackson; values are navigated by map key or getter.
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mule.runtime.api.el.BindingContext;
import org.mule.runtime.api.el.ExpressionLanguage;
import org.mule.runtime.api.el.ValidationResult;
import org.mule.runtime.api.metadata.DataType;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.core.api.expression.ExpressionRuntimeException;

/**
 * Evaluates a small subset of the host's expression language by recursive descent, each precedence
 * level (or, and, comparison, ++, property selection, then literal or binding) calling the next.
 * The host's DataWeave supports far more; here forms such as indexing or function calls fail, with
 * an IllegalArgumentException from validate and an ExpressionRuntimeException from evaluate.
 */
public class SimpleExpressionLanguage implements ExpressionLanguage {

  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final Pattern TOKEN = Pattern.compile(
      "\\s*(\"[^\"]*\"|'[^']*'|\\d+(?:\\.\\d+)?|[A-Za-z_$][\\w$-]*|==|!=|\\+\\+|\\.)\\s*");

  @Override
  public ValidationResult validate(String expression) {
    try {
      new Evaluation(expression, null).run();
      return ValidationResult.success();
    } catch (IllegalArgumentException e) {
      return ValidationResult.failure(e.getMessage());
    }
  }

  /** BOOLEAN gives true only for true (or "true"); STRING gives text, JSON text for maps and lists. */
  @Override
  public TypedValue<?> evaluate(String expression, DataType expectedOutputType, BindingContext context) {
    Object value = evaluate(expression, context);
    if (expectedOutputType == DataType.BOOLEAN) {
      value = Boolean.valueOf(String.valueOf(value));
    } else if (expectedOutputType == DataType.STRING && value != null) {
      value = text(value);
    }
    return new TypedValue<>(value, expectedOutputType);
  }

  /** Each element of a list result (or the one non-null value) as JSON text. */
  @Override
  public Iterator<TypedValue<?>> split(String expression, BindingContext context) {
    Object value = evaluate(expression, context);
    List<TypedValue<?>> items = new ArrayList<>();
    for (Object item : value instanceof List ? (List<?>) value : value == null ? Collections.emptyList()
        : Collections.singletonList(value)) {
      items.add(new TypedValue<>(json(item), DataType.builder().mediaType(MediaType.APPLICATION_JSON).build()));
    }
    return items.iterator();
  }

  private static Object evaluate(String expression, BindingContext context) {
    try {
      return new Evaluation(expression, context).run();
    } catch (IllegalArgumentException e) {
      throw new ExpressionRuntimeException(e.getMessage(), e);
    }
  }

  private static String text(Object value) {
    return value == null ? "" : value instanceof Map || value instanceof List ? json(value) : value.toString();
  }

  private static String json(Object value) {
    try {
      return MAPPER.writeValueAsString(value);
    } catch (IOException e) {
      throw new ExpressionRuntimeException("Value cannot be written as JSON", e);
    }
  }

  /** One pass that parses and evaluates; with no context every binding is null (syntax check). */
  private static final class Evaluation {

    private final List<String> tokens = new ArrayList<>();
    private final BindingContext context;
    private int next;

    Evaluation(String expression, BindingContext context) {
      this.context = context;
      String body = expression.trim();
      if (body.startsWith("#[") && body.endsWith("]")) {
        body = body.substring(2, body.length() - 1);
      }
      Matcher matcher = TOKEN.matcher(body);
      for (int at = 0; at < body.length(); at = matcher.end()) {
        if (!matcher.find(at) || matcher.start() != at) {
          throw new IllegalArgumentException("Unexpected character at " + at + " in: " + expression);
        }
        tokens.add(matcher.group(1));
      }
    }

    Object run() {
      Object value = or();
      if (next < tokens.size()) {
        throw new IllegalArgumentException("Unexpected '" + tokens.get(next) + "'");
      }
      return value;
    }

    private boolean accept(String token) {
      if (next < tokens.size() && tokens.get(next).equals(token)) {
        next++;
        return true;
      }
      return false;
    }

    private String take() {
      if (next >= tokens.size()) {
        throw new IllegalArgumentException("Unexpected end");
      }
      return tokens.get(next++);
    }

    private Object or() {
      Object value = and();
      while (accept("or")) {
        Object right = and();
        value = Boolean.TRUE.equals(value) || Boolean.TRUE.equals(right);
      }
      return value;
    }

    private Object and() {
      Object value = comparison();
      while (accept("and")) {
        Object right = comparison();
        value = Boolean.TRUE.equals(value) && Boolean.TRUE.equals(right);
      }
      return value;
    }

    private Object comparison() {
      Object value = concatenation();
      if (accept("==")) {
        return same(value, concatenation());
      }
      return accept("!=") ? !same(value, concatenation()) : value;
    }

    private Object concatenation() {
      Object value = selection();
      while (accept("++")) {
        value = text(value) + text(selection());
      }
      return value;
    }

    private Object selection() {
      Object value = primary();
      while (accept(".")) {
        String key = take();
        value = select(value, key.startsWith("'") || key.startsWith("\"") ? unquote(key) : identifier(key));
      }
      return value;
    }

    private Object primary() {
      String token = take();
      char first = token.charAt(0);
      if (first == '"' || first == '\'') {
        return unquote(token);
      }
      if (Character.isDigit(first)) {
        return new BigDecimal(token);
      }
      if (token.equals("true") || token.equals("false")) {
        return Boolean.valueOf(token);
      }
      return token.equals("null") ? null : binding(identifier(token));
    }

    private static String identifier(String token) {
      if (!Character.isJavaIdentifierStart(token.charAt(0)) || token.equals("and") || token.equals("or")) {
        throw new IllegalArgumentException("Unexpected '" + token + "'");
      }
      return token;
    }

    private static String unquote(String token) {
      return token.substring(1, token.length() - 1);
    }

    private Object binding(String name) {
      if (context == null) {
        return null;
      }
      TypedValue<?> typedValue = context.lookup(name)
          .orElseThrow(() -> new ExpressionRuntimeException("Unable to resolve reference of: " + name, null));
      Object value = typedValue.getValue();
      // Only a String value with a JSON media type is parsed; a JSON payload held as a stream is
      // left unread here, although the host language would read it as JSON.
      if (value instanceof String && typedValue.getDataType().getMediaType().getSubType().endsWith("json")) {
        try {
          return MAPPER.readValue((String) value, Object.class);
        } catch (IOException e) {
          throw new ExpressionRuntimeException("Payload is not valid JSON", e);
        }
      }
      return value;
    }

    private static Object select(Object value, String property) {
      if (value == null || value instanceof Map) {
        return value == null ? null : ((Map<?, ?>) value).get(property);
      }
      try {
        Method getter = value.getClass().getMethod("get" + Character.toUpperCase(property.charAt(0)) + property.substring(1));
        return getter.invoke(value);
      } catch (ReflectiveOperationException e) {
        throw new ExpressionRuntimeException("No property '" + property + "' on " + value.getClass().getSimpleName(), e);
      }
    }

    private static boolean same(Object left, Object right) {
      if (left instanceof Number && right instanceof Number) {
        return new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString())) == 0;
      }
      return Objects.equals(left, right);
    }
  }
}
