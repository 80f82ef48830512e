/*
 * Feeds the search view's suggestion dropdown. The filter's requestSuggestions builds Rx requests
 * for local history, local suggestions, catalog publications, hot spots and API suggestions. Each
 * request maps its result through a handler that writes into the shared results object. The
 * requests are merged with flatMap, so they emit in whatever order they finish. publishSuggestions
 * rebuilds the flat items list from a SearchResults in fixed section order, and getCount,
 * getItemViewType and getView all read that list.
 */
package app.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.core.mirovik.HotSpotInfo;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.search.SearchHeaderListItem;
import com.evsanor.pressreader.android.search.SearchView;

import utils.AccountUtils;
import app.api.ApiErrorFunction;
import app.api.CatalogMapper;
import app.api.ResultsCombiner;
import app.api.SearchApi;
import app.books.PublicationsHandler;
import app.books.SuggestionsHandler;
import app.common.NetworkUtils;
import app.di2.AppContainer;
import app.hotspots.HotSpotsHandler;
import logging.Logger2;
import com.evsanor.pressreader.android.core.ServiceManager;
import navigation.ActivityHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class SearchAdapter extends BaseSearchAdapter {
    public static final int UNSET = 0;

    /**
     * clear() disposes whatever this holds but leaves the container usable for new additions.
     */
    public final io.reactivex.disposables.CompositeDisposable pendingRequests = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Flat row list rebuilt by publishSuggestions; an index here is the ListView position used by
     * getView and getItemViewType.
     */
    public final ArrayList<SearchItem> items = new ArrayList<>();
    /**
     * Disposed in release; RxJava then disposes anything added to it immediately.
     */
    public final io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Shared accumulator that the result handlers fill. It is replaced by a fresh instance
     * whenever the query is empty, so earlier sections do not carry over into a blank query.
     */
    public SearchResults results = new SearchResults();

    public final SearchView searchView;

    /**
     * The ordinal is the Android view type. ListView recycles a view only into rows reporting the
     * same type, so each constant must always be bound to one row view class.
     */
    public enum ViewType {
        SourcesHeader,
        Sources,
        SourcesNMore,
        HotSpotsHeader,
        HotSpots,
        HistoryHeader,
        History,
        RecommendationsHeader,
        Recommendations,
        AdvancedSearch,
        ClearSearch
    }

    /**
     * Declaration order here is the order in which sections appear in the dropdown, because
     * publishSuggestions walks Section2.values().
     */
    public enum Section2 {
        Sources,
        HotSpots,
        History,
        Recommendations
    }

    public SearchAdapter(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void release() {
        // release empties pendingRequests but disposes subscriptions for good.
        pendingRequests.clear();
        subscriptions.dispose();
    }

    @Override
    public int getViewTypeCount() {
        // Eleven ViewType constants give eleven types, and getItemViewType returns ordinals 0 to
        // 10, inside the range Android requires.
        return ViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not survive a rebuild of items.
        return position;
    }

    /**
     * One filter instance per adapter; getFilter hands out this same object every time.
     */
    public final SearchSuggestionFilter filter = new SearchFilter() {
        @Override
        public io.reactivex.Observable<SearchResults> requestSuggestions(String query) {
            ArrayList<io.reactivex.Observable> requests = new ArrayList<>();

            if (TextUtils.isEmpty(query)) {
                results = new SearchResults();
            }

            // While the cache controller reports offline, only local history and local
            // suggestions are requested, and the method returns here. The catalog and API requests
            // below run only in the other case.
            if (AppContainer.getInstance().getCacheController().isOffline()) {
                HistoryLoader historyLoader = new HistoryLoader(AppContainer.getInstance().getPublicationsProvider(), query);
                // History is read on the io scheduler, then SearchResultsApplier, given this
                // filter, applies the list to the shared results.
                io.reactivex.Single history = new io.reactivex.internal.operators.single.SingleFromCallable<>(historyLoader).subscribeOn(io.reactivex.schedulers.Schedulers.io());

                requests.add(new io.reactivex.internal.operators.single.SingleMap(history, new SearchResultsApplier(this)).toObservable());

                SuggestionLoader suggestHistory = new SuggestionLoader(AppContainer.getInstance().getPublicationsProvider(), query);
                // A failing local suggestion query yields an empty list, so this request still
                // emits.
                io.reactivex.Single suggestions =
                        new io.reactivex.internal.operators.single.SingleFromCallable<>(suggestHistory).onErrorReturnItem(new ArrayList<>()).subscribeOn(io.reactivex.schedulers.Schedulers.io());

                requests.add(new io.reactivex.internal.operators.single.SingleMap(suggestions, new SuggestionsHandler(
                        2, this)).toObservable());

                // flatMap with the identity function merges the two requests, and each emits as
                // soon as its Single finishes.
                return io.reactivex.Observable.fromIterable(requests).flatMap((io.reactivex.functions.Function) io.reactivex.internal.functions.Functions.identity());
            }

            // Online with an empty query, only the publications-plus-history pair from
            // buildResults runs, into the results that were just reset above.
            if (TextUtils.isEmpty(query)) {
                return buildResults(SearchAdapter.this, results, query);
            }

            // Asks the service for at most five catalog publications matching the text, highest
            // rank first. CatalogMapper turns the response into entries, and ApiErrorFunction maps
            // an error to a fallback before PublicationsHandler stores the outcome.
            ApiRequest request = new ApiRequest(AppContainer.getInstance().getAppProvider().getCurrentService(), "catalog/publications");
            request.addParam("orderBy", "rank desc");
            request.addParam("q", query);
            request.addParam("limit", String.valueOf(5));
            io.reactivex.Single response = request.execute();
            io.reactivex.internal.operators.single.SingleMap catalog = new io.reactivex.internal.operators.single.SingleMap<>(response, new CatalogMapper());
            io.reactivex.internal.operators.single.SingleOnErrorReturn publications = new io.reactivex.internal.operators.single.SingleOnErrorReturn<>(catalog, new ApiErrorFunction(1), null);
            requests.add(new io.reactivex.internal.operators.single.SingleMap(publications, new PublicationsHandler(3, this)).toObservable());

            // Hot spots come from a fixed empty list, so HotSpotsHandler always receives no
            // entries on this path.
            io.reactivex.Single hotSpots = io.reactivex.Single.just(new ArrayList<>());
            requests.add(new io.reactivex.internal.operators.single.SingleMap(hotSpots, new HotSpotsHandler(1, this)).toObservable());

            requests.add(buildResults(SearchAdapter.this, results, query));

            // Captured so that the combiner writes into the results object current at request
            // time, even if a later empty query replaces the field.
            SearchResults currentResults = results;
            io.reactivex.internal.operators.single.SingleMap apiSuggestions = SearchApi.searchSuggestions(10, query);
            io.reactivex.internal.operators.single.SingleOnErrorReturn recommendations = new io.reactivex.internal.operators.single.SingleOnErrorReturn<>(apiSuggestions, new EmptySuggestionsFunction(), null);
            SuggestionLoader suggestionLoader = new SuggestionLoader(AppContainer.getInstance().getPublicationsProvider(), query);
            // zip waits for both sides: API suggestions, whose failures EmptySuggestionsFunction
            // maps, and the local suggestion query, whose failures become an empty list.
            // ResultsCombiner then merges them.
            requests.add(io.reactivex.Single.zip(recommendations,
                    new io.reactivex.internal.operators.single.SingleFromCallable<>(suggestionLoader).onErrorReturnItem(new ArrayList<>()).subscribeOn(io.reactivex.schedulers.Schedulers.io()),
                    new ResultsCombiner(currentResults)).toObservable());

            return io.reactivex.Observable.fromIterable(requests).flatMap((io.reactivex.functions.Function) io.reactivex.internal.functions.Functions.identity());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishSuggestions(SearchResult result) {
            SearchResults searchResult = (SearchResults)result;

            // Clearing first means a null result leaves at most the advanced-search row.
            items.clear();

            if (searchResult != null) {

                // Example: two publications and one history entry, online and logged in, give
                // SourcesHeader, two Sources rows, HistoryHeader, History, ClearSearch and
                // AdvancedSearch, seven rows in all.
                List<Section2> sections = Arrays.asList(Section2.values());

                for (Section2 section : sections) {
                    if (Section2.Sources.equals(section)) {
                        List<CatalogEntry> publications = searchResult.state.publications;
                        if (publications != null && !publications.isEmpty()) {
                            // One formatter in the device locale is shared by every source row
                            // built in this pass.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
                            // A section and its header appear only when the section's list is
                            // non-null and non-empty.
                            items.add(new HeaderItem(ViewType.SourcesHeader, searchView.getContext().getString(R.string.local_store_title)));
                            for (int i = 0; i < publications.size(); i++) {
                                items.add(new SearchSourceItemBinder(SearchAdapter.this, publications.get(i), ViewType.Sources, dateFormat));
                            }
                        }
                    } else

                    if (Section2.HotSpots.equals(section)) {
                        List<HotSpotInfo> hotSpots = searchResult.state.hotSpots;
                        if (hotSpots != null && !hotSpots.isEmpty()) {
                            items.add(new HeaderItem(ViewType.HotSpotsHeader, searchView.getContext().getString(R.string.hotspots)));
                            for (int i = 0; i < hotSpots.size(); i++) {
                                items.add(new HotSpotItem(SearchAdapter.this, hotSpots.get(i), ViewType.HotSpots));
                            }
                        }
                    } else

                    if (Section2.History.equals(section)) {
                        List<QueryHolder> histories = searchResult.state.histories;
                        if (histories != null && !histories.isEmpty()) {
                            items.add(new HeaderItem(ViewType.HistoryHeader, searchView.getContext().getString(R.string.history)));
                            for (int i = 0; i < histories.size(); i++) {
                                items.add(new HistoryItem(SearchAdapter.this, histories.get(i), ViewType.History));
                            }
                            // The clear-history row follows the history rows only while a network
                            // connection is reported.
                            if (NetworkUtils.isNetworkConnected()) {
                                items.add(new ClearHistoryItemBinder(SearchAdapter.this, ViewType.ClearSearch));
                            }
                        }
                    } else

                    if (Section2.Recommendations.equals(section)) {
                        List<SearchApi.Suggestion> recommendations = searchResult.state.recommendations;
                        if (recommendations != null && !recommendations.isEmpty()) {
                            items.add(new HeaderItem(ViewType.RecommendationsHeader, searchView.getContext().getString(R.string.suggestions)));
                            for (int i = 0; i < recommendations.size(); i++) {
                                items.add(new SuggestionItem(SearchAdapter.this, recommendations.get(i), ViewType.Recommendations));
                            }
                        }
                    }
                }
            }
            // Added after all sections, even for a null result, so when present it is always the
            // last row.
            if (NetworkUtils.isNetworkConnected() && AccountUtils.isLoggedIn()) {
                items.add(new AdvancedSearchItemBinder(SearchAdapter.this, ViewType.AdvancedSearch));
            }

            // Notifying is skipped while the activity is missing or finishing. Any exception from
            // the notify is logged and sent to the error reporter instead of propagating.
            Activity activity = ActivityHelper.ActivityLauncher.getActivity(searchView.getContext());
            if (activity != null && !activity.isFinishing()) {
                try {
                    SearchAdapter.this.notifyDataSetChanged();
                } catch (Throwable throwable) {
                    Logger2.log(throwable);
                    AppContainer.getInstance().getErrorReporter().recordException(throwable);
                }
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding is delegated to the row object. The recycler passes a convertView of the same
        // view type, which each bindView casts to its own view class.
        SearchItem item = items.get(position);
        return item.bindView(convertView);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    // Combines local catalog matches with the stored search history.
    public static io.reactivex.Observable buildResults(SearchAdapter adapter, SearchResults results, String query) {
        // SearchApi.search failures become a value from EmptyErrorListFunction, so zip still
        // emits.
        io.reactivex.internal.operators.single.SingleOnErrorReturn publications = new io.reactivex.internal.operators.single.SingleOnErrorReturn<>(SearchApi.search(4, 5, query), new EmptyErrorListFunction(), null);

        HistoryLoader historyLoader = new HistoryLoader(AppContainer.getInstance().getPublicationsProvider(), query);
        io.reactivex.Single history =
                new io.reactivex.internal.operators.single.SingleFromCallable<>(historyLoader).subscribeOn(io.reactivex.schedulers.Schedulers.io());

        // zip emits once, after both the publication search and the history read finish, and
        // ResultsMerger folds both into the given results.
        return io.reactivex.Single.zip(publications, history, new ResultsMerger(results)).toObservable();
    }

    /**
     * Section title row. It carries no data, and every header view type uses SearchHeaderListItem.
     */
    public final class HeaderItem extends SearchItem {

        public final String title;

        public HeaderItem(ViewType type, String title) {
            super(null, type);
            this.title = title;
        }

        @Override
        public View bindView(View convertView) {
            SearchHeaderListItem textListItem = (SearchHeaderListItem) convertView;

            if (textListItem == null) {
                textListItem = new SearchHeaderListItem(searchView.getContext(), null);
            }

            textListItem.getTxtTitle().setText(title);
            return textListItem;
        }
    }

    /**
     * The suggestion filter of this adapter. The result handlers reach the adapter's shared
     * results through it.
     */
    public abstract class SearchFilter extends SearchSuggestionFilter {
        public final SearchAdapter adapter = SearchAdapter.this;
    }

    /**
     * Base for every dropdown row. data is the payload that each subclass casts back to its own
     * type, and type selects the view type.
     */
    public abstract class SearchItem {
        public final Object data;
        public final ViewType type;

        public SearchItem(Object data, ViewType type) {
            this.data = data;
            this.type = type;
        }

        public abstract View bindView(View convertView);
    }


    /**
     * Per-query state filled by the result handlers. publishSuggestions reads publications,
     * hotSpots, histories and recommendations, and treats null the same as empty.
     */
    public static final class SearchData {
        public List<CatalogEntry> publications;
        public List<HotSpotInfo> hotSpots;
        public List<SearchApi.Suggestion> recommendations;
        public List<QueryHolder> histories;
        // Article results, as an article list mapper (ArticleListMapper) hands them over.
        public List items;
    }

    public static final class SearchResults extends SearchResult<SearchData> {
        public SearchResults() {
            // Each new SearchResults starts with an empty SearchData, so state is never null after
            // this constructor.
            state = new SearchData();
        }
    }
}
