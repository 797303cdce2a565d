/*
 * Empty abstract base for the API specification reference that ConnectorDescriptor holds in its
 * apiSpec field.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

public abstract class APISpecDescriptor {

}
