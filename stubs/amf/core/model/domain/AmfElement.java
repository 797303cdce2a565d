// Stand-in for the AMF model element: the common type of scalar and array values.
package amf.core.model.domain;

public abstract class AmfElement {
}
