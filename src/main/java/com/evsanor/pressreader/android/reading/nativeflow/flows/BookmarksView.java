/*
 * Shows bookmarked articles, grouped into collections, in a flow list. load turns bookmark filters
 * into collections and passes them to setupFlow. setupFlow picks the first collection, builds a
 * FlowAdapter over a BookmarksDataSource, and wires the home icon and TOC button. bindSource later
 * swaps in another collection, from either the TOC dialog or the home icon. The constructor
 * adjusts the inherited toolbar and subscribes to bookmark-deletion events on RxBus, removing the
 * matching article from the current adapter, so an adapter must be bound before such an event
 * arrives.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import layout.ArticlePreviewLayoutManager;
import cards.ArticleCardBinder;
import app.main.shared.core.reading.flow.list.adapter.FlowAdapter;
import app.homefeed.items.FeedItemWrapper;
import app.main.shared.core.reading.flow.item.FlowItem;
import app.client.core.main.reading.flow.sources.FlowDataSource;
import app.client.core.main.reading.flow.sources.BookmarksDataSource;
import app.main.shared.core.reading.flow.block.ArticleBlock;
import app.main.shared.core.reading.flow.block.FlowBlock;
import app.translation.CollectionsDialog;
import app.main.shared.core.reading.flow.control.FlowController;
import com.reader.app.core.flow.ui.mode.FlowMode;
import com.evsanor.pressreader.android.common.rx.RxBus;
import lq.ArticleItem;
import app.client.core.main.data.events.BookmarkDeletedEvent;
import kt.SpacingItemDecoration;
import com.evsanor.arkansas.android.R;

import android.view.View;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

import java.util.List;

import com.reader.app.core.flow.smart.model.BookmarkFilter;

public class BookmarksView extends FlowBlockListView {
    /**
     * The toolbar's TOC button, shown for this view and wired in setupFlow to open the collections
     * dialog.
     */
    public final View tocButton;

    public BookmarksView(NativeSmartFlow nativeSmartFlow, FlowController smartFlowHost, ArticleCardBinder emptyViewCallback, ArticlePreviewLayoutManager articleSource) {
        this(nativeSmartFlow, smartFlowHost, emptyViewCallback, articleSource, false);
    }

    public BookmarksView(NativeSmartFlow nativeSmartFlow, FlowController smartFlowHost, ArticleCardBinder emptyViewCallback, ArticlePreviewLayoutManager articleSource, boolean showHome) {
        super(nativeSmartFlow, FlowMode.Bookmarks, smartFlowHost, emptyViewCallback, articleSource);

        // Set from showHome here; bindSource sets it again from the chosen collection.
        homeIcon.setVisibility(showHome ? View.VISIBLE : View.GONE);
        setTitle(homeIcon.getResources().getString(R.string.bookmarks));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarSpinner.getLayoutParams();
        // -1 is RelativeLayout.TRUE, so this centers the spinner in the toolbar.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        toolbarSpinner.setLayoutParams(params);

        searchView.setVisibility(GONE);
        menuIcon.setVisibility(GONE);
        View icons = toolbar.findViewById(R.id.iconsWithSearch);
        icons.setPadding(icons.getPaddingLeft(), icons.getPaddingTop(), 0, icons.getPaddingBottom());

        tocButton = toolbar.findViewById(R.id.toolbar_toc);
        tocButton.setVisibility(VISIBLE);

        // Keeps the list in step with bookmark deletions; the subscription is held in the
        // inherited disposables.
        disposables.add(RxBus.instance.events.ofType(BookmarkDeletedEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    FlowAdapter adapter = (FlowAdapter) this.adapter;
                    String id = event.itemId;
                    FeedItemWrapper toRemove = null;
                    ArticleItem flowItem = null;
                    // Walks the adapter's wrapped items, skips any block that is not an
                    // ArticleBlock, and stops at the first article whose id equals the event's id.
                    // flowItem holds the last article checked, which is the match whenever
                    // toRemove is set.
                    for (FeedItemWrapper group : adapter.getItems()) {
                        FlowBlock block = FlowItem.of(group).block;
                        if (!(block instanceof ArticleBlock)) {
                            continue;
                        }
                        flowItem = ((ArticleBlock) block).item;
                        if (flowItem.getId().equals(id)) {
                            toRemove = group;
                            break;
                        }
                    }

                    // An id that is not in the current list leaves the list untouched.
                    if (toRemove == null) {
                        return;
                    }
                    // The article is removed from both the adapter's item list and its data
                    // source's items, and then the whole list is redrawn.
                    adapter.getItems().remove(toRemove);
                    adapter.getDataSource().items.remove(flowItem);
                    adapter.notifyDataSetChanged();
                }));
    }

    /**
     * Forwards to bindSource; the home-icon listener set in setupFlow calls it.
     */
    public static void bindSourceFor(BookmarksView view, Service smartFlow, String routeTag, Collection selectedPaper) {
        view.bindSource(smartFlow, routeTag, selectedPaper);
    }

    /**
     * Switches collection by building a fresh adapter and data source, so items loaded before are
     * dropped. The home icon is hidden for the collection with id all and shown for any other.
     */
    public final void bindSource(Service smartFlowContract, String routeTag, Collection selectedPaper) {
        adapter = new FlowAdapter(
                new BookmarksDataSource(smartFlowContract, routeTag, selectedPaper),
                navigator, languageInfo, flowHost, mode);

        recyclerView.setAdapter(adapter);

        setTitle(selectedPaper.name);

        homeIcon.setVisibility(selectedPaper.id.equals("all") ? GONE : VISIBLE);
    }

    @Override
    public void bindDataSource(FlowDataSource dataSource) {
        adapter = new FlowAdapter(dataSource, navigator, languageInfo, flowHost, mode);
        setToolbarTitle(dataSource.getTitle(), null);

        recyclerView.setAdapter(adapter);
    }

    // The host flow names the collections as bookmark filters; at the flow's start it names only the
    // selected one.
    public void load(Service service, String routeTag, List<BookmarkFilter> filters, BookmarkFilter selected) {
        List<Collection> collections = new java.util.ArrayList<>();
        Collection chosen = null;
        // When filters is null, the single selected filter is used. selected is matched by
        // identity, so a filter equal in value but held in a different object leaves chosen null,
        // and setupFlow then picks the default.
        for (BookmarkFilter filter : filters != null ? filters : java.util.Collections.singletonList(selected)) {
            Collection collection = new Collection();
            collection.id = filter.id;
            collection.name = filter.name;
            collection.type = filter.type;
            collections.add(collection);
            if (filter == selected) {
                chosen = collection;
            }
        }
        setupFlow(service, routeTag, collections, chosen);
    }

    @Override
    public void setupFlow(Service smartFlow, String routeTag, List<Collection> papers, Collection selectedPaper) {
        // With no collection chosen, it takes the one with id all, or else the first. For [A, all,
        // B] the first pass picks A, and the second replaces it with all and stops. An empty list
        // leaves it null and the title unchanged.
        if (selectedPaper == null) {
            for (Collection group : papers) {
                if (selectedPaper == null) {
                    selectedPaper = group;
                }

                if (group.id.equals("all")) {
                    selectedPaper = group;
                    break;
                }
            }
        }
        if (selectedPaper != null) {
            setTitle(selectedPaper.name);
        }

        // Effectively final copy for the listener, so the home icon always returns to the
        // collection chosen here, not whichever one bindSource shows later.
        Collection finalPaper = selectedPaper;

        homeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BookmarksView.bindSourceFor(BookmarksView.this, smartFlow, routeTag, finalPaper);
            }
        });

        adapter = new FlowAdapter(
                new BookmarksDataSource(smartFlow, routeTag, selectedPaper),
                navigator, languageInfo, flowHost, mode);

        recyclerView.setAdapter(adapter);
        recyclerView.addDecoration(new SpacingItemDecoration(10));

        // The dialog opens on the collection of the current data source, which must be a
        // BookmarksDataSource; picking a collection rebinds through bindSource.
        tocButton.setOnClickListener(v -> {
            CollectionsDialog dialog = new CollectionsDialog(getContext(),
                    smartFlow, routeTag,
                    ((BookmarksDataSource) adapter.getDataSource()).collection);
            dialog.onCollectionSelected = paper -> bindSource(smartFlow, routeTag, paper);
            dialog.show();
        });
    }
}
