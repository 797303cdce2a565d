// Stand-in for the host's injection into extension objects: @RefName fields get the config name,
// @Inject fields and OAuth state fields the first given service of their type, and named
// parameter fields a value.
package standin;

import java.lang.reflect.Field;

import javax.inject.Inject;

import org.mule.runtime.extension.api.annotation.param.RefName;
import org.mule.runtime.extension.api.connectivity.oauth.OAuthState;

public final class Injector {

  private Injector() {
  }

  public static <T> T inject(T target, String configName, Object... services) {
    for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
      for (Field field : type.getDeclaredFields()) {
        if (field.isAnnotationPresent(RefName.class)) {
          write(target, field, configName);
        } else if (field.isAnnotationPresent(Inject.class) || field.getType() == OAuthState.class) {
          for (Object service : services) {
            if (field.getType().isInstance(service)) {
              write(target, field, service);
              break;
            }
          }
        }
      }
    }
    return target;
  }

  /** Sets the parameter field of that name, declared by the object's class or a superclass. */
  public static <T> T set(T target, String fieldName, Object value) {
    for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
      try {
        write(target, type.getDeclaredField(fieldName), value);
        return target;
      } catch (NoSuchFieldException e) {
        // look further up
      }
    }
    throw new IllegalArgumentException("No field " + fieldName + " on " + target.getClass().getName());
  }

  private static void write(Object target, Field field, Object value) {
    try {
      field.setAccessible(true);
      field.set(target, value);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
