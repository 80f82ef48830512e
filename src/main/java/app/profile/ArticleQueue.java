package app.profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.issue.Article;

/**
 * Articles waiting to be handled, each under the key of the list it belongs to. One list for the
 * whole process; entries are only appended.
 */
public final class ArticleQueue {

    public static final List<Entry> entries = Collections.synchronizedList(new ArrayList<>());

    private ArticleQueue() {
    }

    public static final class Entry {
        public final Article article;
        public final String key;

        public Entry(Article article, String key) {
            this.article = article;
            this.key = key;
        }
    }
}
