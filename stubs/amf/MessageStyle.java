// Stand-in for the AMF validation message style; the stand-in writes one plain style whatever is named.
package amf;

public final class MessageStyle {

  private final String style;

  private MessageStyle(String style) {
    this.style = style;
  }

  public static MessageStyle apply(String style) {
    return new MessageStyle(style);
  }

  @Override
  public String toString() {
    return style;
  }
}
