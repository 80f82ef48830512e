package app.catalog.hub;

import static testing.Ui.waitFor;

import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.Resource;
import app.di2.ComponentHolder2;
import app.di2.DaggerAppComponent;
import app.issue.Article;
import app.search.SearchQuery;
import stubs.server.AppServer;
import stubs.server.StandIn;
import stubs.server.Store;

/**
 * The search screen's stories follow the search view model's articles results: a search for a
 * word of a stand-in article's title lists that article there.
 */
@RunWith(RobolectricTestRunner.class)
public class StoriesSearchResultTest {

    private AppServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        Robolectric.buildActivity(Main.class).setup();
        waitFor(() -> ComponentHolder2.getComponent() != null);
    }

    @After
    public void stop() {
        StandIn.stop(server);
    }

    @Test
    public void storiesSearchListsTheMatchingArticle() throws Exception {
        Store.Article first = server.store.articles.values().iterator().next();
        String word = first.title.split(" ")[0];
        // The view model SearchFragment gets from its factory.
        SearchViewModel2 search =
                ((DaggerAppComponent.AppComponentImpl) ComponentHolder2.getComponent()).shareController.get();
        search.init(false);

        search.searchArticles(new SearchQuery(word, 0));

        waitFor(() -> {
            Resource<ArticlesSearchResult> result = search.getArticlesResults().getValue();
            if (!(result instanceof Resource.ResourceSuccess) || result.getData() == null) {
                return false;
            }
            for (Article article : result.getData().getItems()) {
                if (first.title.equals(article.getTitle())) {
                    return true;
                }
            }
            return false;
        });
    }
}
