/*
 * Holds one connector parameter: a display name, an external name, and an internal name derived
 * when the object is built, plus its kind, type, description and flags. Every field is final and
 * set only by the constructor. Equality and hashing compare names, kind, description, required
 * flag, default value and password flag, but leave out the type definition.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.parameter;

import java.util.List;
import java.util.Objects;

import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;
import org.mule.connectivity.restconnect.internal.util.HashCodeUtil;
import org.mule.connectivity.restconnect.internal.util.NamingUtil;
import org.mule.connectivity.restconnect.internal.webapi.util.XmlUtils;

public class Parameter {

  private final String displayName;
  private final String externalName;
  private final String internalName;
  private final ParameterType parameterType;
  private final TypeDefinition typeDefinition;
  private final String description;
  private final boolean required;
  private final String defaultValue;
  private final boolean password;

  /**
   * The internal name is the XML name of the display name, made unique against the collision list.
   */
  public Parameter(String displayName, String externalName, ParameterType parameterType, TypeDefinition typeDefinition,
                   String description, boolean required, String defaultValue, boolean password,
                   List<String> collisionInternalNames) {
    this.displayName = displayName;
    this.externalName = externalName;
    // The internal name comes from the display name, not the external name, and is checked against
    // the collision list given at construction. Names the caller adds to that list afterwards do
    // not change it.
    this.internalName = NamingUtil.makeUnique(XmlUtils.getXmlName(displayName), collisionInternalNames);
    this.parameterType = parameterType;
    this.typeDefinition = typeDefinition;
    this.description = description;
    this.required = required;
    this.defaultValue = defaultValue;
    this.password = password;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getExternalName() {
    return externalName;
  }

  public String getInternalName() {
    return internalName;
  }

  public TypeDefinition getTypeDefinition() {
    return typeDefinition;
  }

  public String getDescription() {
    return description;
  }

  public boolean isRequired() {
    return required;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * The instanceof check lets subclasses match too, so a PartParameter equals a plain Parameter
   * with the same compared fields; filePart and typeDefinition play no part.
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Parameter)) {
      return false;
    }
    Parameter that = (Parameter) o;
    return Objects.equals(displayName, that.displayName) && Objects.equals(externalName, that.externalName)
        && Objects.equals(internalName, that.internalName) && parameterType == that.parameterType
        && Objects.equals(description, that.description) && required == that.required
        && Objects.equals(defaultValue, that.defaultValue) && password == that.password;
  }

  /**
   * Parameters equal in names, kind and flags are equal, so schemes built apart for several
   * operations collapse into one connection provider.
   */
  @Override
  public int hashCode() {
    // Uses the same fields as equals, with typeDefinition excluded from both, so equal parameters
    // always give equal hashes.
    return HashCodeUtil.generateHashCode(displayName, externalName, internalName, parameterType, description, required,
                                         defaultValue, password);
  }
}
