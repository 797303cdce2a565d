// Stand-in for the host extension API's NoConnectivityTest: marks a connection provider whose
// connections are not tested.
package org.mule.runtime.extension.api.connectivity;

public interface NoConnectivityTest {
}
