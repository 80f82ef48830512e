/*
 * Runs a local full-text search over downloaded issues and turns the hits into feed cards. call
 * marks the SearchSource finished and queries the full_text_search table for at most 1000 rows
 * matching the query text. For each row it finds the issue through the storage provider, loads the
 * issue's layout if needed, and looks the article up in that layout. Rows whose issue, layout or
 * article cannot be found are dropped.
 */
package app.homefeed2;

import lq.ArticleItem;
import cards.FeedEndCard;
import cards.NoResultsCard;
import app.di2.AppContainer;
import app.issue.Article;
import app.issue.IssueLayout;
import app.issue.parse.MyLibraryItem;
import app.search.SearchDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public final class FullTextSearchTask implements Callable<List<lq.Article>> {
    public final SearchSource searchState;

    public FullTextSearchTask(SearchSource searchState) {
        this.searchState = searchState;
    }

    @Override
    public List<lq.Article> call() {
        final SearchSource state = searchState;
        // The flag is set before the query runs, so it stays set even if the query throws.
        state.finished = true;

        SearchDatabase archive = AppContainer.getInstance().getPublicationsProvider();

        final ArrayList<Article> cards = new ArrayList<>();

        // single quotes are doubled so the query stays inside the MATCH literal
        for (HashMap i : (ArrayList<HashMap<String, String>>) archive.query(1000,
                "SELECT issue_id, issue_title, issue_publish_date, language_code, article_id, article_title, " +
                        "article_subtitle, article_annotation, article_text  from full_text_search " +
                        "where full_text_search MATCH '" + String.valueOf(state.params.getQuery()).replace("'", "''") + "' LIMIT 1000")) {

            final String articleId = (String) i.get("article_id");
            final String issueId = (String) i.get("issue_id");
            final MyLibraryItem issue = AppContainer.getInstance().getStorageProvider().findIssue(issueId);
            if (issue == null) continue;

            if (issue.layout == null) {
                // The loaded layout is stored on the issue, so later rows from the same issue
                // reuse it instead of loading it again.
                issue.layout = IssueLayout.load(issue);
            }
            final IssueLayout layout = issue.layout;
            if (layout == null) continue;

            // The index keeps the article's id (SearchDatabase.indexArticle), not its uuid.
            final Article article = layout.findArticle(articleId);
            if (article != null) {
                cards.add(article);
            }
        }

        final ArrayList<lq.Article> result = new ArrayList<>(cards.size());
        // No hits give a single NoResultsCard; otherwise the result has one ArticleItem per found
        // article in row order, followed by a FeedEndCard.
        if (cards.isEmpty()) {
            result.add(new NoResultsCard());
        } else {
            for (Article card : cards) {
                result.add(new ArticleItem(card));
            }
            result.add(new FeedEndCard());
        }
        return result;
    }
}
