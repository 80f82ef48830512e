package app.shared.android.core.domain.article;

/**
 * One article a flow page is asked to load: its id and the issue it belongs to.
 */
public class ArticleEntry {
    public final String articleId;
    public final String issueId;

    public ArticleEntry(String articleId, String issueId) {
        this.articleId = articleId;
        this.issueId = issueId;
    }
}
