// Stand-in for the spec reader's domain element: any node of a parsed model.
package amf.client.model.domain;

public interface DomainElement {
}
