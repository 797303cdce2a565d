// Stand-in for the spec reader's security scheme settings (none beyond the subclasses').
package amf.client.model.domain;

public class Settings implements DomainElement {
}
