package app.api;

/**
 * Search requests of the old-style search box. Only the suggestion row type is here so far: the
 * request methods (searchSuggestions, search, searchArticles) wait until the request paths they
 * send are known, since no caller names them.
 */
public final class SearchApi {

    private SearchApi() {
    }

    /** One suggested query term, shown as a recommendation row and set as the query on click. */
    public static final class Suggestion {
        public final String text;

        public Suggestion(String text) {
            this.text = text;
        }
    }
}
