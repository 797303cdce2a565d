// Stand-in for the spec and dialect reader's validation message style; the stand-in writes one plain style whatever is named.
package amf;

public final class MessageStyle {

  private MessageStyle() {}

  public static MessageStyle apply(String style) {
    return new MessageStyle();
  }
}
