// Stand-in for the spec reader's data node (a value written in a spec).
package amf.client.model.domain;

public abstract class DataNode implements DomainElement {
}
