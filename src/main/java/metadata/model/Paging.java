package metadata.model;

/**
 * A pagination declaration of a descriptor: its name, its type and its parameters.
 */
public class Paging {

    private final String name;
    private final String type;
    private final PagingParameter pagingParameter;

    public Paging(final String name, final String type, final PagingParameter pagingParameter) {
        this.name = name;
        this.type = type;
        this.pagingParameter = pagingParameter;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public PagingParameter getPagingParameter() {
        return pagingParameter;
    }
}
