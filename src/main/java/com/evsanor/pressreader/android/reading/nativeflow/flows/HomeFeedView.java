/*
 * Shows a top-news list whose items come from a HomeFeedProvider built for one feed id. loadFeed
 * stores that id, installs the first adapter and subscribes to HomeFeedEvent reloads, which push
 * new settings into the current provider. Pull-to-refresh builds a fresh adapter for the stored
 * id. scrollToArticle follows ArticleFocus ids to the matching block, and scrollToTop jumps to the
 * first row. Refresh reads feedId, so it only reaches a real feed after loadFeed has run; before
 * that the id is null.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import com.evsanor.arkansas.android.R;
import events.EventBus;
import app.main.shared.core.data.DataUtils;
import app.main.shared.core.data.articles.ArticleFocus;
import app.main.shared.core.data.events.HomeFeedEvent;
import app.main.shared.core.reading.flow.control.FlowController;
import layout.ArticlePreviewLayoutManager;
import app.main.shared.core.reading.flow.list.adapter.FlowAdapter;
import app.homefeed2.HomeFeedProvider;
import com.reader.app.core.flow.ui.mode.FlowMode;
import cards.ArticleCardBinder;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;

public class HomeFeedView extends FlowBlockListView {

    /**
     * Set only by loadFeed and read by the refresh listener; null until loadFeed has been called.
     */
    private String feedId;

    public HomeFeedView(NativeSmartFlow hostNavigator, FlowController flowController, ArticleCardBinder onFocusChangeListener,
                        ArticlePreviewLayoutManager flowMode) {
        super(hostNavigator, FlowMode.TopNews, flowController, onFocusChangeListener, flowMode);

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_container);
        // The refresh circle's start and end offsets, 80dp and 100dp, are converted to pixels
        // before being passed on.
        int circleStart = DataUtils.dpToPx(80);
        int circleEnd = DataUtils.dpToPx(100);
        swipeRefreshLayout.setProgressViewOffset(false, circleStart, circleEnd);

        // Refresh builds a source with the feed id last given to loadFeed and the false flag. The
        // recycler gets the new adapter, and the spinner stops, only inside the
        // callback passed to the adapter.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);

            // The adapter field is replaced at once, but the recycler keeps the old adapter until
            // the callback runs. In that window, scrollToArticle and the reload subscription
            // already work on the new adapter.
            adapter = new FlowAdapter(new HomeFeedProvider(feedId),
                    navigator, languageInfo, flowHost, mode, false, () -> {
                recyclerView.setAdapter(adapter);
                swipeRefreshLayout.setRefreshing(false);
            });
        });

        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
    }

    @Override
    public int getFlowViewId() {
        // The constructor's findViewById(R.id.swipe_container) is used without a null check, so
        // this layout must provide that view.
        return R.layout.article_flow_pullable_recycler_view;
    }

    public void scrollToArticle() {
        // Each call adds another subscription to the shared disposables, and errors are dropped by
        // the empty handler.
        disposables.add(ArticleFocus.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(given -> {
                    if (adapter == null || TextUtils.isEmpty(given)) {
                        return;
                    }
                    // Linear scan for the first item whose block carries the given article id;
                    // null items and null blocks are skipped. With items [null, "a", "b"] and
                    // given "b", the position is 2; with no match it stays -1 and nothing scrolls.
                    int articlePosition = -1;
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (adapter.getItem(i) == null || adapter.getItem(i).block == null) {
                            continue;
                        }
                        if (given.equals(adapter.getItem(i).block.getArticleId())) {
                            articlePosition = i;
                            break;
                        }
                    }
                    if (articlePosition >= 0) {
                        // Scrolling happens only when the match lies outside the positions reported by
                        // layoutManager.findFirstVisibleItemPosition() and findLastVisibleItemPosition().
                        if (articlePosition < layoutManager.findFirstVisibleItemPosition()
                                || articlePosition > layoutManager.findLastVisibleItemPosition()) {
                            // This local shadows the layoutManager field. An offset of 0 puts the
                            // row at the top edge, while other managers only bring it into view.
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                ((LinearLayoutManager) layoutManager)
                                        .scrollToPositionWithOffset(articlePosition, 0);
                            } else {
                                layoutManager.scrollToPosition(articlePosition);
                            }
                        }
                    }
                }, e -> {
                }));
    }

    // The host flow asked for the home feed while it is already on top.
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public void loadFeed(String feedId) {
        this.feedId = feedId;
        // Unlike refresh, this passes true and no callback, so the recycler receives the adapter
        // right here.
        this.adapter = new FlowAdapter(new
                HomeFeedProvider(feedId), navigator, languageInfo, flowHost, mode, true, null);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(OVER_SCROLL_ALWAYS);

        homeIcon.setVisibility(GONE);
        // Each loadFeed call adds another subscription. Only events whose settings.reload is true
        // get through, and they are handled on the main thread.
        this.disposables.add(EventBus.instance.subject.ofType(HomeFeedEvent.class)
                .filter((Predicate<HomeFeedEvent>) event -> event.settings.reload)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((given) -> {
                    // The cast holds because both adapters built in this class wrap a
                    // HomeFeedProvider. Settings are assigned before refresh so the refresh sees
                    // them, and notifyDataSetChanged redraws the list afterwards.
                    HomeFeedProvider languageSource = (HomeFeedProvider) adapter.getDataSource();
                    languageSource.settings = given.settings;
                    languageSource.refresh();
                    adapter.notifyDataSetChanged();
                }));

        menuIcon.setVisibility(VISIBLE);
    }
}
