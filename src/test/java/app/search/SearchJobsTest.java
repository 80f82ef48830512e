package app.search;

import static testing.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.texts;
import static testing.Ui.flow;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.search.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.callbacks.SearchFragment;
import stubs.server.Store;
import testing.Ui;

/**
 * Search from the home feed's search box: article results from the server (and its kept history),
 * the local search history the box's dropdown lists, and the dropdown's sections.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends Ui.StandInTest {

    private Main main;

    @Before
    public void startApp() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup().get();
        for (int i = 0; i < 200 && flow(main.getSupportFragmentManager(), FlowFragment.class) == null; i++) {
            idle();
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1600dp") // every result's card on one screen
    public void submittedQueryShowsMatchingArticles() throws Exception {
        Store.Article first = server.store.articles.values().iterator().next();
        String word = first.title.split(" ")[0];
        flow(main.getSupportFragmentManager(), FlowFragment.class).getSearchView().setQuery(word, true);

        SearchFragment results = null;
        for (int i = 0; i < 400 && (results == null || !texts(results.getView()).contains(first.title)); i++) {
            idle();
            results = flow(main.getSupportFragmentManager(), SearchFragment.class);
        }
        assertTrue("results page opened", results != null);
        View root = results.getView();
        assertTrue(first.title + " in " + texts(root), texts(root).contains(first.title));
        for (Store.Article other : server.store.articles.values()) {
            String text = (other.title + " " + other.subtitle + " " + String.join(" ", other.paragraphs)).toLowerCase(Locale.ROOT);
            if (!text.contains(word.toLowerCase(Locale.ROOT))) {
                assertTrue(other.title + " does not match " + word, !texts(root).contains(other.title));
            }
        }
        // The server keeps the signed-in account's query.
        assertTrue(server.store.searchHistory.values().stream().anyMatch(h -> h.contains(word)));
    }

    @Test
    public void dropdownListsLocalHistoryUntilCleared() throws Exception {
        SearchView box = flow(main.getSupportFragmentManager(), FlowFragment.class).getSearchView();
        box.setQuery("O'Neil harbour", true);
        box.setQuery("market", true);
        idle();
        // Offline, the dropdown asks no server: it lists the device's own history.
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);

        List<String> rows = dropdown(box, "O'N");
        assertTrue(rows.toString(), rows.contains("O'Neil harbour") && !rows.contains("market"));
        assertEquals(2, dropdown(box, "").stream().filter(t -> t.equals("market") || t.equals("O'Neil harbour")).count());

        // The dropdown's clear row (shown while connected) empties the history.
        shadowOf(network).setActiveNetworkInfo(online);
        dropdown(box, "");
        SearchAdapter adapter = (SearchAdapter) box.queryEditor.getAdapter();
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i) instanceof ClearHistoryItemBinder) adapter.getView(i, null, null).performClick();
        }
        testing.Ui.waitFor(() -> ((List<?>) new HistoryLoader(app.di2.AppContainer.getInstance().getPublicationsProvider(), "").call()).isEmpty());
        shadowOf(network).setActiveNetworkInfo(null);
        assertTrue(dropdown(box, "").stream().noneMatch(t -> t.equals("market")));
    }

    @Test
    public void onlineDropdownListsCatalogMatchesAndServerSuggestions() throws Exception {
        SearchView box = flow(main.getSupportFragmentManager(), FlowFragment.class).getSearchView();
        box.setQuery("Harbour", true);
        for (int i = 0; i < 200 && server.store.searchHistory.isEmpty(); i++) {
            idle();
        }

        List<String> rows = dropdown(box, "Harb");
        assertTrue(rows.toString(), rows.contains("Harbour Weekly") && !rows.contains("The Loopback Times"));
        assertTrue("server suggestion " + rows, rows.contains("suggest:Harbour"));
        assertTrue("server history " + rows, rows.contains("Harbour"));
    }

    @Test
    public void signedInDropdownOpensAdvancedSearchPage() throws Exception {
        Store.Account reader = server.store.accounts.get("reader@example.com");
        com.evsanor.pressreader.android.core.Service service = session.CurrentSession.current();
        service.token = server.store.newSession(reader, "advanced-search-test").token;
        service.accountId = reader.id;
        service.anonymous = false;
        SearchView box = flow(main.getSupportFragmentManager(), FlowFragment.class).getSearchView();
        List<String> rows = dropdown(box, "Harb");
        assertTrue(rows.toString(), rows.contains("AdvancedSearch"));

        SearchAdapter adapter = (SearchAdapter) box.queryEditor.getAdapter();
        adapter.getView(rows.indexOf("AdvancedSearch"), null, box).performClick();
        assertTrue("popup page loading", box.dialog != null && shadowOf(box.dialog.webView).getLastLoadedUrl().endsWith("popups.html?systemName=Android"));
        // The page, once loaded, tells the bridge it is ready; the dialog then shows the search form.
        box.dialog.new JsBridge().call("cmd=ready");
        for (int i = 0; i < 40 && !String.valueOf(shadowOf(box.dialog.webView).getLastEvaluatedJavascript()).startsWith("TextViewAPI.ShowAdvSearchDialog"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            Thread.sleep(50);
        }
        assertTrue("dialog shown", box.dialog.isShowing());
        assertTrue(shadowOf(box.dialog.webView).getLastEvaluatedJavascript(), shadowOf(box.dialog.webView).getLastEvaluatedJavascript().contains("Harb"));
    }

    // The search screen (publications, stories tabs) as the navigator opens it: the local history
    // lists under its field; a picked row searches, and the first tab lists the stories and titles found.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1600dp") // the titles carousel and the stories below it on one screen
    public void searchScreenHistoryRowFindsStories() throws Exception {
        flow(main.getSupportFragmentManager(), FlowFragment.class).getSearchView().setQuery("Harbour", true);
        app.di2.AppContainer.getInstance().getNavigationController().openSearch(main.routerFragment);
        app.publications.SearchFragment[] screen = new app.publications.SearchFragment[1];
        testing.Ui.waitFor(() -> (screen[0] = flow(main.getSupportFragmentManager(), app.publications.SearchFragment.class)) != null
                && testing.Ui.find(screen[0].getBinding().getSuggestionsView(), "Harbour") != null);
        View row = testing.Ui.find(screen[0].getBinding().getSuggestionsView(), "Harbour");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The first tab's stories section lists the server's matching articles.
        testing.Ui.waitFor(() -> server.store.articles.values().stream()
                .anyMatch(a -> a.title.contains("Harbour") && texts(screen[0].getBinding().getViewPager()).contains(a.title)));
        // ... and, above them, the catalogue's matching title.
        testing.Ui.waitFor(() -> texts(screen[0].getBinding().getViewPager()).contains("Harbour Weekly"));
    }

    // With the interests search on (the fixed switch AppConfiguration.interests, off in this build,
    // set here as such a build has it), a query typed on the search screen lists the server's
    // matching tags in the interests carousel.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1600dp")
    public void searchScreenTypedQueryFindsInterests() throws Exception {
        Object interests = app.di2.AppContainer.getInstance().getAppConfiguration().interests;
        Ui.build(interests, "enabled", true);
        try {
            app.publications.SearchFragment screen = searchOnScreen("Sports");
            testing.Ui.waitFor(() -> {
                View carousel = screen.getBinding().getViewPager().findViewById(com.evsanor.arkansas.android.R.id.nested_interests_carousel);
                return carousel != null && texts(carousel).contains("Sports");
            });
        } finally {
            Ui.build(interests, "enabled", false);
        }
    }

    // With the books server set (as BooksJobsTest does), a query typed on the search screen lists
    // the matching books in the Books section of its first tab.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1600dp")
    public void searchScreenTypedQueryFindsBooks() throws Exception {
        app.di2.AppContainer.instance.getSubscriptionProvider().preferences.edit()
                .putString("login.books_url", server.url() + "/booksapi/").commit();
        app.publications.SearchFragment screen = searchOnScreen("Light");
        // The first tab's books section shows the books found as covers named by their titles.
        ArrayList<View> covers = new ArrayList<>();
        testing.Ui.waitFor(() -> {
            screen.getBinding().getViewPager().findViewsWithText(covers, "The Harbour Light", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !covers.isEmpty();
        });
        // The Books tab lists them too; leaving the first tab detaches its rows of every kind.
        androidx.viewpager2.widget.ViewPager2 pager = screen.getBinding().getViewPager();
        int books = new ArrayList<>(((com.evsanor.pressreader.android.publications.adapter.SearchResultsAdapter) pager.getAdapter())
                .getDestinations()).indexOf(com.evsanor.pressreader.android.publications.adapter.SearchResultsAdapter.Destination.Books);
        pager.setCurrentItem(books, false);
        testing.Ui.waitFor(() -> {
            covers.clear();
            RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(books);
            if (page != null) page.itemView.findViewsWithText(covers, "The Harbour Light", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !covers.isEmpty();
        });
    }

    // A story opened from the search box's results shows its whole text, the searched word highlighted.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1600dp")
    public void resultOpensWholeWithQueryHighlighted() throws Exception {
        Store.Article first = server.store.articles.values().iterator().next();
        String word = first.title.split(" ")[0];
        flow(main.getSupportFragmentManager(), FlowFragment.class).getSearchView().setQuery(word, true);
        SearchFragment[] results = new SearchFragment[1];
        testing.Ui.waitFor(() -> (results[0] = flow(main.getSupportFragmentManager(), SearchFragment.class)) != null
                && testing.Ui.find(results[0].getView(), first.title) != null);
        openShowsHighlighted(testing.Ui.find(results[0].getView(), first.title), first, word);
    }

    // So does one opened from the search screen's stories tab.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1600dp")
    public void storiesTabResultOpensWholeWithQueryHighlighted() throws Exception {
        Store.Article first = server.store.articles.values().iterator().next();
        String word = first.title.split(" ")[0];
        androidx.viewpager2.widget.ViewPager2 pager = searchOnScreen(word).getBinding().getViewPager();
        testing.Ui.waitFor(() -> pager.getAdapter() != null);
        int stories = new ArrayList<>(((com.evsanor.pressreader.android.publications.adapter.SearchResultsAdapter) pager.getAdapter())
                .getDestinations()).indexOf(com.evsanor.pressreader.android.publications.adapter.SearchResultsAdapter.Destination.Articles);
        pager.setCurrentItem(stories, false);
        View[] page = new View[1];
        testing.Ui.waitFor(() -> {
            RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(stories);
            return holder != null && testing.Ui.find(page[0] = holder.itemView, first.title) != null;
        });
        openShowsHighlighted(testing.Ui.find(page[0], first.title), first, word);
    }

    // Taps the result card and waits for the story page's whole text; its title and text highlight word.
    private void openShowsHighlighted(View card, Store.Article article, String word) throws InterruptedException {
        while (!card.isClickable()) card = (View) card.getParent();
        card.performClick();
        View root = main.getWindow().getDecorView();
        testing.Ui.waitFor(() -> testing.Ui.find(root, article.paragraphs.get(0)) != null);
        View story = testing.Ui.find(root, article.paragraphs.get(0));
        while (!(story instanceof com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView)) story = (View) story.getParent();
        com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView page = (com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView) story;
        assertEquals(article.paragraphs, texts(page.textContainer));
        for (TextView highlighted : new TextView[]{page.titleView, testing.Ui.find(page.textContainer, article.paragraphs.get(0))}) {
            android.text.Spanned shown = (android.text.Spanned) highlighted.getText();
            assertTrue(word + " highlighted in " + shown, shown.getSpans(0, shown.length(), android.text.style.BackgroundColorSpan.class).length > 0);
        }
    }

    /** The search screen, opened as the navigator opens it and ready, with query typed and submitted. */
    private app.publications.SearchFragment searchOnScreen(String query) throws InterruptedException {
        app.di2.AppContainer.getInstance().getNavigationController().openSearch(main.routerFragment);
        app.publications.SearchFragment[] screen = new app.publications.SearchFragment[1];
        // The screen is ready once its view model has set up its searches.
        testing.Ui.waitFor(() -> (screen[0] = flow(main.getSupportFragmentManager(), app.publications.SearchFragment.class)) != null
                && screen[0].getViewModel().getInitialized() != null);
        TextView field = screen[0].getBinding().getSearchView().findViewById(com.evsanor.arkansas.android.R.id.et_search_view);
        field.setText(query);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        return screen[0];
    }

    // The dropdown's rows for the typed text, as the box's adapter publishes them.
    private static List<String> dropdown(SearchView box, String typed) throws InterruptedException {
        SearchAdapter adapter = (SearchAdapter) box.queryEditor.getAdapter();
        adapter.items.clear();
        box.setQuery(typed, false);
        box.refreshDropDown(false);
        for (int i = 0; i < 100 && adapter.items.isEmpty(); i++) {
            idle();
        }
        List<String> rows = new ArrayList<>();
        for (SearchAdapter.SearchItem item : adapter.items) {
            if (item.data instanceof QueryHolder) {
                rows.add(((QueryHolder) item.data).queryText);
            } else if (item.data instanceof app.api.SearchApi.Suggestion) {
                rows.add("suggest:" + ((app.api.SearchApi.Suggestion) item.data).text);
            } else if (item.data instanceof com.evsanor.pressreader.android.core.catalog.CatalogEntry) {
                rows.add(((com.evsanor.pressreader.android.core.catalog.CatalogEntry) item.data).getTitle());
            } else {
                rows.add(String.valueOf(item.type));
            }
        }
        return rows;
    }
}
