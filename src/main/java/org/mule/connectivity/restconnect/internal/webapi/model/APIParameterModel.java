/*
 * Holds one parameter as a parser reads it: names, description, kind, default value, required and
 * password flags, and its type model. Subclasses fill the protected fields, and the getters return
 * them unchanged.
 */
package org.mule.connectivity.restconnect.internal.webapi.model;

import org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType;

public abstract class APIParameterModel {

  protected String externalName;
  protected String displayName;
  protected String description;
  protected ParameterType parameterType;
  protected String defaultValue;
  /**
   * Both flags are false until a subclass sets them, so a parameter is optional and not a password
   * by default.
   */
  protected boolean isRequired;
  protected boolean isPassword;
  protected APITypeModel typeModel;

  public String getExternalName() {
    return externalName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getDescription() {
    return description;
  }

  public ParameterType getParameterType() {
    return parameterType;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public boolean isRequired() {
    return isRequired;
  }

  public boolean isPassword() {
    return isPassword;
  }

  public APITypeModel getTypeModel() {
    return typeModel;
  }
}
