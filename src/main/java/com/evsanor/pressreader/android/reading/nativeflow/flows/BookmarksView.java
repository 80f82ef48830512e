package com.evsanor.pressreader.android.reading.nativeflow.flows;

import app.client.core.main.reading.flow.bookmarks.BookmarkCollection;
import layout.ArticlePreviewLayoutManager;
import cards.ArticleCardBinder;
import app.main.shared.core.reading.flow.list.adapter.FlowAdapter;
import app.client.core.main.reading.flow.items.BlockGroup;
import app.client.core.main.reading.flow.sources.FlowDataSource;
import app.client.core.main.reading.flow.sources.BookmarksDataSource;
import app.client.core.main.reading.flow.blocks.ArticleBlock;
import app.client.core.main.reading.flow.blocks.FlowBlock;
import app.client.core.main.reading.flow.dialogs.CollectionsDialog;
import app.main.shared.core.reading.flow.control.FlowController;
import com.reader.app.core.flow.ui.mode.FlowMode;
import app.reader.client.core.bus.RxBus;
import app.client.core.main.data.articles.ArticleItem;
import app.client.core.main.data.events.BookmarkDeletedEvent;
import app.client.core.main.widget.decoration.SpacingDecoration;
import com.evsanor.arkansas.android.R;

import android.view.View;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

import java.util.List;

/**
 * Flow list for bookmark collections. The toolbar swaps search and menu for a button that opens
 * the collection picker.
 */
public class BookmarksView extends FlowBlockListView {
    public final View tocButton;

    /**
     * The home icon starts hidden in this form.
     */
    public BookmarksView(NativeSmartFlow nativeSmartFlow, FlowController smartFlowHost, ArticleCardBinder emptyViewCallback, ArticlePreviewLayoutManager articleSource) {
        this(nativeSmartFlow, smartFlowHost, emptyViewCallback, articleSource, false);
    }

    public BookmarksView(NativeSmartFlow nativeSmartFlow, FlowController smartFlowHost, ArticleCardBinder emptyViewCallback, ArticlePreviewLayoutManager articleSource, boolean showHome) {
        super(nativeSmartFlow, FlowMode.Bookmarks, smartFlowHost, emptyViewCallback, articleSource);

        homeIcon.setVisibility(showHome ? View.VISIBLE : View.GONE);
        setTitle(homeIcon.getResources().getString(R.string.bookmarks));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarSpinner.getLayoutParams();
        // -1 is RelativeLayout.TRUE, so the spinner is centered in the toolbar.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        toolbarSpinner.setLayoutParams(params);

        searchView.setVisibility(GONE);
        menuIcon.setVisibility(GONE);
        View icons = toolbar.findViewById(R.id.iconsWithSearch);
        // The right padding is zeroed once the search and menu icons are gone.
        icons.setPadding(icons.getPaddingLeft(), icons.getPaddingTop(), 0, icons.getPaddingBottom());

        tocButton = toolbar.findViewById(R.id.toolbar_toc);
        tocButton.setVisibility(VISIBLE);

        // When a bookmark is deleted, the matching article is dropped from the shown list without
        // reloading.
        disposables.add(RxBus.instance.events.listen(BookmarkDeletedEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    FlowAdapter adapter = (FlowAdapter) this.adapter;
                    String id = event.itemId;
                    BlockGroup toRemove = null;
                    ArticleItem flowItem = null;
                    // Only ArticleBlock groups carry an item. The first group whose item id
                    // matches is the one removed.
                    for (BlockGroup group : adapter.groups) {
                        FlowBlock block = group.block;
                        if (!(block instanceof ArticleBlock)) {
                            continue;
                        }
                        flowItem = ((ArticleBlock) block).item;
                        if (flowItem.getId().equals(id)) {
                            toRemove = group;
                            break;
                        }
                    }

                    // The deleted item is not in this list, so nothing changes.
                    if (toRemove == null) {
                        return;
                    }
                    // The group and the data source item are both removed so the adapter and its
                    // source stay in step before the change is announced.
                    adapter.groups.remove(toRemove);
                    adapter.dataSource.items.remove(flowItem);
                    adapter.dataObservable.notifyChanged();
                }));
    }

    public static void bindSourceFor(BookmarksView view, Service smartFlow, String routeTag, BookmarkCollection selectedPaper) {
        view.bindSource(smartFlow, routeTag, selectedPaper);
    }

    /**
     * Builds a new adapter over the chosen collection. selectedPaper must not be null, because its
     * id and title are read.
     */
    public final void bindSource(Service smartFlowContract, String routeTag, BookmarkCollection selectedPaper) {
        adapter = new FlowAdapter(
                new BookmarksDataSource(smartFlowContract, routeTag, selectedPaper),
                navigator, languageInfo, flowHost, mode);

        recyclerView.setAdapter(adapter);

        setTitle(selectedPaper.title);

        // Home is hidden while the "all" collection is shown.
        homeIcon.setVisibility(selectedPaper.id.equals("all") ? GONE : VISIBLE);
    }

    @Override
    public void bindDataSource(FlowDataSource dataSource) {
        adapter = new FlowAdapter(dataSource, navigator, languageInfo, flowHost, mode);
        setToolbarTitle(dataSource.getTitle(), null);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setupFlow(Service smartFlow, String routeTag, List<BookmarkCollection> papers, BookmarkCollection selectedPaper) {
        // With no selection, "all" is picked if present, otherwise the first collection. On an
        // empty list selectedPaper stays null.
        if (selectedPaper == null) {
            for (BookmarkCollection group : papers) {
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
            setTitle(selectedPaper.title);
        }

        // Home always rebinds to this initially chosen collection, not to one picked later from
        // the dialog.
        BookmarkCollection finalPaper = selectedPaper;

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
        recyclerView.addDecoration(new SpacingDecoration(10));

        tocButton.setOnClickListener(v -> {
            CollectionsDialog dialog = new CollectionsDialog(getContext(),
                    smartFlow, routeTag,
                    ((BookmarksDataSource) adapter.dataSource).collection);
            dialog.onCollectionSelected = paper -> bindSource(smartFlow, routeTag, paper);
            dialog.show();
        });
    }
}
