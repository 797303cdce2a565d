// Stand-in for the host API's Category: the level a connector is offered at.
package org.mule.runtime.api.meta;

public enum Category {
  COMMUNITY, SELECT, PREMIUM, CERTIFIED
}
