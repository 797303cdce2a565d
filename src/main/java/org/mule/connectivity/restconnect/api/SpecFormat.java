/*
 * Spec formats accepted: RAML, or OpenAPI written as JSON or YAML.
 */
package org.mule.connectivity.restconnect.api;

public enum SpecFormat {
  RAML, JSON_OAS, YAML_OAS
}
