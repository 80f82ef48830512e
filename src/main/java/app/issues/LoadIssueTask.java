package app.issues;

import com.evsanor.pressreader.android.NewspaperView;
import com.google.gson.JsonElement;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import app.api.ArticleRequests;
import app.issue.Article;
import app.issue.parse.MyLibraryItem;
import articles.ArticleItemsMapper;

/**
 * Kind 0 loads the open issue's annotations for the reader in the background: the server's
 * articles/GetItems for the layout's articles gives each its comment count, which the page's
 * bubbles show. Its Boolean tells MultiCaseConsumer whether the page display must be reset and
 * redrawn. A failed request leaves the store unloaded, so the next layout load asks again.
 */
public final class LoadIssueTask implements Callable<Boolean> {
    public final int kind;
    public final Object target;

    public LoadIssueTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Boolean call() {
        NewspaperView host = (NewspaperView) target;
        NewspaperView.AnnotationStore store = host.annotationStore;
        if (store == null || store.loaded) {
            return Boolean.FALSE;
        }
        MyLibraryItem issue = host.newspaper;
        List<Article> articles = issue != null && issue.layout != null ? issue.layout.getArticles() : null;
        if (articles != null && !articles.isEmpty()) {
            Set<String> ids = new LinkedHashSet<>();
            for (Article article : articles) {
                ids.add(article.id);
            }
            JsonElement answer = ArticleRequests.articleRequest(
                    host.serviceManager.resolveService(issue.getServiceName()), ids, null, null).blockingGet();
            for (Object item : new ArticleItemsMapper().apply(answer)) {
                Article counted = (Article) item;
                for (Article article : articles) {
                    if (article.id != null && article.id.equals(counted.id)) {
                        article.commentCount = counted.commentCount;
                    }
                }
            }
        }
        store.loaded = true;
        return Boolean.TRUE;
    }
}
