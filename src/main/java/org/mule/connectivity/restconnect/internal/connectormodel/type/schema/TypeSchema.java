package org.mule.connectivity.restconnect.internal.connectormodel.type.schema;

import java.util.Objects;

import org.mule.connectivity.restconnect.internal.util.HashCodeUtil;

/**
 * The text of a type's schema. Schemas of one kind with the same text are equal, so each is written
 * once.
 */
public abstract class TypeSchema {

  private final String rawSchema;

  public TypeSchema(String rawSchema) {
    this.rawSchema = rawSchema;
  }

  public String getRawSchema() {
    return rawSchema;
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass().equals(getClass()) && Objects.equals(rawSchema, ((TypeSchema) o).rawSchema);
  }

  @Override
  public int hashCode() {
    return HashCodeUtil.generateHashCode(getClass().getName(), rawSchema);
  }
}
