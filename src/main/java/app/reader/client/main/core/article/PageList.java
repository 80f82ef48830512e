package app.reader.client.main.core.article;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.issue.Article;
import app.issue.IssueLayout;
import app.issue.parse.MyLibraryItem;

/** A downloaded issue's articles in page order, for the text reader. */
public class PageList {

    /** Where the issue's pages come from. */
    public static final class Source {
        public final MyLibraryItem issue;

        Source(MyLibraryItem issue) {
            this.issue = issue;
        }

        public boolean hasPdf() {
            return issue.isPdf();
        }
    }

    public final Source source;
    // Right-to-left issues list their articles from the back.
    public final boolean reversed;
    private final Map<String, ArticlePage> articles = new LinkedHashMap<>();

    public PageList(MyLibraryItem issue, IssueLayout layout) {
        source = new Source(issue);
        reversed = layout.isRightToLeft();
        for (Article article : layout.getArticles()) {
            if (article.getId() != null && !articles.containsKey(article.getId())) {
                articles.put(article.getId(), new ArticlePage(article, issue.getCacheKey()));
            }
        }
    }

    /** The issue's article list, its layout read from the device first if need be; null without one. */
    public static PageList of(MyLibraryItem issue) {
        if (issue.layout == null) {
            issue.layout = IssueLayout.load(issue);
        }
        return issue.layout != null ? new PageList(issue, issue.layout) : null;
    }

    public ArticlePage getArticle(String id) {
        return articles.get(id);
    }

    /** A new list on each call: the reader reorders it as it likes. */
    public List<ArticlePage> getArticles() {
        return new ArrayList<>(articles.values());
    }
}
