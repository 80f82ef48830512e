package app.search;

/**
 * Mutable query text. queryText stays null with the no-argument constructor.
 */
public final class QueryHolder {
    public String queryText;

    public QueryHolder() {
    }

    public QueryHolder(String str) {
        queryText = str;
    }

    /** The query text, under the name the search view models read it by. */
    public String getValue() {
        return queryText;
    }
}
