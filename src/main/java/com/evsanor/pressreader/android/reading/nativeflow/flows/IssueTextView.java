/*
 * Shows one issue's articles as a flow, with a page preview and a toolbar line that joins the
 * issue date and the current page. loadIssue looks up the catalog entry off the main thread to set
 * the favourite icon. It then builds an adapter over IssueFeedDataSource whose ready callback
 * scrolls to the issue's starting page and previews it, and it sets up the title, TOC button,
 * masthead and date text. currentPageIndex is the shared state: setCurrentPage writes it and
 * drives the preview, and updateTitle reads it to pick the page. scrollToPage finds rows by view
 * type, either by article identity or by the first page at or after the starting page.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import com.evsanor.arkansas.android.R;
import events.EventBus;
import app.session3.ToolbarItemView;
import app.issue.parse.MyLibraryItem;
import app.issue.IssueLayout;
import app.issue.Page;
import app.issue.Article;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import app.main.shared.core.reading.flow.block.ArticleBlock;
import app.main.shared.core.reading.flow.block.FlowBlock;
import app.main.shared.core.reading.flow.block.PageNumberBlock;
import app.main.shared.core.reading.flow.control.FavouriteClickListener;
import app.main.shared.core.reading.flow.control.FlowController;
import app.main.shared.core.reading.flow.item.ArticleFlowItem;
import app.main.shared.core.reading.flow.item.FlowItem;
import layout.ArticlePreviewLayoutManager;
import app.main.shared.core.reading.flow.list.adapter.FlowAdapter;
import app.homefeed2.IssueFeedDataSource;
import com.reader.app.core.flow.ui.mode.FlowMode;
import cards.ArticleCardBinder;
import app.di2.AppContainer;
import app.main.shared.core.rx.errors.ErrorHandlers;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class IssueTextView extends FlowBlockListView {

    /**
     * Holds a page number, not a list position; -1 means no page is shown. updateTitle reads
     * pages.get(currentPageIndex - 1), so page 3 maps to index 2, which relies on page numbers
     * starting at 1 and having no gaps.
     */
    public int currentPageIndex = -1;

    public final View tocButton;

    public ImageView favouriteButton;
    public AnimatedPagePreview pagePreview;

    public final ImageView mastheadImage;

    public final TextView currentPositionTitle;

    /**
     * Filled at the end of loadIssue from date_format_1 in the default locale; null before that.
     */
    public String dateText;

    public IssueTextView(NativeSmartFlow hostNavigator, FlowController flowController,
                         ArticleCardBinder onFocusChangeListener,
                         ArticlePreviewLayoutManager flowMode) {
        super(hostNavigator, FlowMode.SmartFlow, flowController, onFocusChangeListener, flowMode);

        tocButton = toolbar.findViewById(R.id.toolbar_menu_toc);

        pagePreview = findViewById(R.id.page_preview);
        // The card binder passed to the constructor also serves as the preview's PDF document
        // controller.
        pagePreview.setPdfDocumentController(onFocusChangeListener);

        searchView.setVisibility(GONE);
        menuIcon.setVisibility(GONE);
        toolbar.findViewById(R.id.iconsWithSearch).setVisibility(GONE);

        favouriteButton = findViewById(R.id.toolbar_favourite);
        // A config feature flag alone decides whether the favourite button is shown.
        if (AppContainer.instance.getConfig().featureFlags.favouritesEnabled) {
            favouriteButton.setVisibility(VISIBLE);
        } else {
            favouriteButton.setVisibility(GONE);
        }
        mastheadImage = toolbar.findViewById(R.id.toolbar_spinner_masthead);

        currentPositionTitle = toolbar.findViewById(R.id.title_current_position);
    }

    public void loadIssue(MyLibraryItem issue) {
        articleSource = issue;
        // The lookup is wrapped in a NullableHolder because an RxJava Single cannot emit null. It
        // runs on the io scheduler and is handled on the main thread.
        this.disposables.add(io.reactivex.Single.fromCallable(() -> new app.common.NullableHolder<>(AppContainer.instance.getAccountProvider().findCatalogEntry(AppContainer.instance.getServiceManager().getService(issue.serviceName), issue.getCid()))).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    CatalogEntry issueLib = (CatalogEntry) result.value;
                    // The icon is filled only for an existing entry marked favourite. Without an
                    // entry, the button gets the empty icon and no new click listener.
                    favouriteButton.setImageResource(issueLib != null && issueLib.favorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty_white);

                    if (issueLib != null) {
                        favouriteButton.setOnClickListener(new FavouriteClickListener(this, issue, issueLib));
                    }
                }, ErrorHandlers.log));

        Service issueService = AppContainer.instance.getServiceManager().getService(issue.serviceName);
        this.adapter = new FlowAdapter(new
                IssueFeedDataSource(issueService, issue), navigator,
                languageInfo, flowHost, mode, true, () -> {
            // Scroll to the current page and preview the page of the item found there
            int firstArticlePosition = scrollToPage(null);
            // The page comes from the article of an ArticleFlowItem, or else from a
            // PageNumberBlock number or an ArticleBlock's article page; otherwise it stays -1.
            int page = -1;
            if (firstArticlePosition != -1) {
                FlowItem articleAdapterItem = adapter.getItem(firstArticlePosition);
                if (articleAdapterItem instanceof ArticleFlowItem) {
                    page = ((ArticleBlock) ((ArticleFlowItem) articleAdapterItem).block).article
                            .page.number;
                } else {
                    FlowBlock adapterItem = articleAdapterItem.block;
                    if (adapterItem instanceof PageNumberBlock) {
                        page = ((PageNumberBlock) adapterItem).pageNumber;
                    } else if (adapterItem instanceof ArticleBlock) {
                        page = ((ArticleBlock) adapterItem).article.page.number;
                    }
                }
                // Previews the first article of that page, with animation. For example, a row
                // holding PageNumberBlock 5 gives page 5 and that page's first article.
                setCurrentPage(issue.layout.getPage(page).articles.get(0), false);
            }
        });
        recyclerView.setAdapter(adapter);

        setToolbarTitle(issue.title, (view) -> {
            // Tapping the title only posts a Title toolbar event to the bus.
            EventBus.instance.subject.onNext(new ToolbarItemView(ToolbarItemView.ToolbarItem.Title));
        });

        tocButton.setVisibility(VISIBLE);
        tocButton.setOnClickListener((view) -> {
            // SetCurrentPage is posted before PageSlider, and the slider event carries the tapped
            // view.
            EventBus.instance.subject.onNext(new ToolbarItemView(ToolbarItemView.ToolbarItem.SetCurrentPage));
            EventBus.instance.subject.onNext(new ToolbarItemView(ToolbarItemView.ToolbarItem.PageSlider, view));
        });

        // The masthead replaces the toolbar spinner only when the file exists and decoding throws
        // nothing; any Throwable restores the spinner. When the file is missing, neither view is
        // touched.
        if (mastheadImage != null && articleSource.getMastheadFile().exists()) {
            try {
                mastheadImage.setImageBitmap(BitmapFactory.decodeFile(articleSource.getMastheadFile().getAbsolutePath()));
                mastheadImage.setVisibility(VISIBLE);
                toolbarSpinner.setVisibility(GONE);
            } catch (Throwable ignored) {
                mastheadImage.setVisibility(GONE);
                toolbarSpinner.setVisibility(VISIBLE);
            }
        }

        dateText = articleSource.formatDate(getResources().getString(R.string.date_format_1),
                Locale.getDefault());
    }

    public void updateTitle() {
        if ((currentPositionTitle != null) && (articleSource != null)) {
            if (articleSource.layout != null) {
                IssueLayout issuePages = articleSource.layout;
                Page page = (Page) issuePages
                        .pages.get(currentPageIndex - 1);
                // The page title is formatted from the page's number and the issue's pageCount,
                // then joined to dateText with a middle dot. Without a layout, only the date is
                // shown.
                String pageTitle = String.format(getContext().getString(R.string.title_page),
                        page.number, articleSource.pageCount);
                currentPositionTitle.setText(String.format("%1$s \u00b7 %2$s", dateText, pageTitle));
            } else {
                currentPositionTitle.setText(dateText);
            }
        }
    }

    public void setCurrentPage(Article page, boolean skipAnimation) {
        // Uses the article's page number, and does nothing if that page is already current. Moving
        // from 3 to 5 gives direction down and 5 to 3 gives up; from the initial -1, every
        // positive page counts as down.
        int newIndex = page.page.number;
        if (currentPageIndex == newIndex) return;
        boolean shareDirectionDown = (newIndex) > (currentPageIndex);
        currentPageIndex = newIndex;
        pagePreview.showArticle(page, "", shareDirectionDown,
                skipAnimation);

        updateTitle();
    }

    public int scrollToPage(Article page) {
        if (adapter == null) {
            return -1;
        }

        int articlePosition = -1;
        // Without an article, the target is the issue's own pageNumber, or 1 when no issue is
        // loaded.
        int startFromPage = articleSource != null ? articleSource.pageNumber : 1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int viewType = adapter.getItemViewType(i);

            boolean matched;
            if (page != null) {
                // View type 2 rows are cast to ArticleBlock and type 1 rows to PageNumberBlock. An
                // article match is by object identity, not equality.
                matched = viewType == 2
                        && ((ArticleBlock) adapter.getItem(i).block).article == page;
            } else {
                if (viewType == 1) {
                    // The first row at or after the start page wins. With start 4 and rows [page
                    // 3, article on page 3, page 4], position 2 is chosen.
                    matched = ((PageNumberBlock) adapter.getItem(i).block).pageNumber >= startFromPage;
                } else {
                    matched = viewType == 2
                            && ((ArticleBlock) adapter.getItem(i).block).article.page.number >= startFromPage;
                }
            }
            if (matched) {
                articlePosition = i;
                break;
            }
        }
        if (articlePosition >= 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(articlePosition, 0);
            } else {
                layoutManager.scrollToPosition(articlePosition);
            }
        }
        // Returns the matched position, or -1 when nothing matched or there is no adapter, in
        // which case nothing scrolls.
        return articlePosition;
    }

    // The host flow's names: load an issue, follow the reader's article, pick or clear one.
    public void load(MyLibraryItem issue) {
        loadIssue(issue);
    }

    public void setCurrentArticle(Article article) {
        // An article without a page is ignored, since setCurrentPage reads article.page.number.
        if (article != null && article.page != null) {
            setCurrentPage(article, false);
        }
    }

    public void selectArticle(Article article) {
        if (article == null) {
            // No current page: the preview fades out and the next page counts as new.
            currentPageIndex = -1;
            pagePreview.showPage(null, null, false, true);
        } else {
            // Only scrolls the list; the preview and currentPageIndex stay as they are.
            scrollToPage(article);
        }
    }

    public void showPage(Article page) {
        // Same as the article path but without the transition animation.
        setCurrentPage(page, true);
    }
}
