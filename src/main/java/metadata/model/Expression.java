package metadata.model;

/**
 * An expression of a pagination declaration: its language and its content.
 */
public class Expression {

    private final String language;
    private final String content;

    public Expression(final String language, final String content) {
        this.language = language;
        this.content = content;
    }

    public String getLanguage() {
        return language;
    }

    public String getContent() {
        return content;
    }
}
