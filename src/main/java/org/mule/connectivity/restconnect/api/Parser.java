package org.mule.connectivity.restconnect.api;

/**
 * The RAML parser reads RAML only.
 */
public enum Parser {
  AMF, RAML_PARSER
}
