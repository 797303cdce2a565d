/*
 * Mutable holder for the parameters of one pagination declaration, filled through setters after
 * construction. The offset, next-token and page-number styles each have their own fields, and a
 * field stays null when the descriptor leaves it out.
 */
package metadata.model;

/**
 * The parameters of a pagination declaration; each is null when the descriptor leaves it out.
 */
public class PagingParameter {

    private String offsetParamName;
    /**
     * Boxed, so a missing initial offset stays null instead of reading as 0.
     */
    private Integer initialOffset;
    private String nextTokenParamName;
    /**
     * Gives the language and content used to read the next token.
     */
    private Expression nextTokenExpression;
    private String pageNumberParamName;
    /**
     * Boxed like initialOffset, so null means the descriptor gives no initial page number.
     */
    private Integer initialPageNumber;
    /**
     * Gives the language and content of the expression applied to the paging response.
     */
    private Expression pagingResponseExpression;

    public String getOffsetParamName() {
        return offsetParamName;
    }

    public void setOffsetParamName(final String offsetParamName) {
        this.offsetParamName = offsetParamName;
    }

    public Integer getInitialOffset() {
        return initialOffset;
    }

    public void setInitialOffset(final Integer initialOffset) {
        this.initialOffset = initialOffset;
    }

    public String getNextTokenParamName() {
        return nextTokenParamName;
    }

    public void setNextTokenParamName(final String nextTokenParamName) {
        this.nextTokenParamName = nextTokenParamName;
    }

    public Expression getNextTokenExpression() {
        return nextTokenExpression;
    }

    public void setNextTokenExpression(final Expression nextTokenExpression) {
        this.nextTokenExpression = nextTokenExpression;
    }

    public String getPageNumberParamName() {
        return pageNumberParamName;
    }

    public void setPageNumberParamName(final String pageNumberParamName) {
        this.pageNumberParamName = pageNumberParamName;
    }

    public Integer getInitialPageNumber() {
        return initialPageNumber;
    }

    public void setInitialPageNumber(final Integer initialPageNumber) {
        this.initialPageNumber = initialPageNumber;
    }

    public Expression getPagingResponseExpression() {
        return pagingResponseExpression;
    }

    public void setPagingResponseExpression(final Expression pagingResponseExpression) {
        this.pagingResponseExpression = pagingResponseExpression;
    }
}
