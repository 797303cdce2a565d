package metadata.model;

/**
 * A pagination declaration of a descriptor: its type and its parameters.
 */
public class Paging {

    private final String type;
    private final PagingParameter pagingParameter;

    public Paging(final String name, final String type, final PagingParameter pagingParameter) {
        this.type = type;
        this.pagingParameter = pagingParameter;
    }

    public String getType() {
        return type;
    }

    public PagingParameter getPagingParameter() {
        return pagingParameter;
    }
}
