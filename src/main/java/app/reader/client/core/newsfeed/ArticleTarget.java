package app.reader.client.core.newsfeed;

import app.shared.android.core.reading.SmartFlowSettings;

/**
 * The flow's settings when it opens at one article (a shared link); a null id opens the flow at
 * its start.
 */
public class ArticleTarget extends SmartFlowSettings {
    public final String articleId;

    public ArticleTarget(String articleId) {
        this.articleId = articleId;
    }

    @Override
    public String getArticleId() {
        return articleId;
    }
}
