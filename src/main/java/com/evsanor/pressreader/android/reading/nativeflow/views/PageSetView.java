/*
 * Rebuilds the row of page thumbnails on each setPages call, sizing every thumbnail from the
 * layout manager's width and the page's own proportions. Each thumbnail first resolves the
 * thumbnail server for the current service, then builds the page's preview URL and hands it to
 * Glide. Those lookups are collected in one CompositeDisposable that is cleared on every rebind
 * and on detach. A tap turns the PageInfo into a NewspaperInfo for the listener.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import app.api.ImageSources;
import app.common.PreviewClient;
import app.issue.PageInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import layout.ArticlePreviewLayoutManager;
import listeners.ArticleListener;
import session.CurrentSession;
import timber.log.Timber;

/**
 * A shared set of an issue's pages as a row of page thumbnails (up to three to the feed's width,
 * more scroll), each with its number when asked. Pages of a publication the reader is not
 * subscribed to are dimmed. A tapped page opens the issue there.
 */
public class PageSetView extends HorizontalScrollView {

    // The thumbnails, in the set's order.
    public final LinearLayout pageSet;
    /**
     * One thumbnail-server lookup per thumbnail of the current set; cleared so a lookup that
     * finishes late never loads into a thumbnail that has been removed.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public PageSetView(Context context) {
        this(context, null);
    }

    public PageSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        pageSet = new LinearLayout(context);
        pageSet.setOrientation(LinearLayout.HORIZONTAL);
        addView(pageSet, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPages(List<PageInfo> pages, boolean showPageNumbers, boolean subscribed, boolean openOnClick,
            ArticleListener listener, ArticlePreviewLayoutManager manager) {
        // Dropping the previous set's lookups before its views go keeps old images out of the new
        // row.
        disposables.clear();
        pageSet.removeAllViews();
        // A null or empty list hides the whole row instead of leaving an empty strip.
        if (pages == null || pages.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // The divisor is at least 1, since empty lists returned above. With a width of 900, two
        // pages get 450 each; five pages get 300 each, 1500 in all, so the row scrolls.
        int pageWidth = manager.width / Math.min(pages.size(), 3);
        for (PageInfo page : pages) {
            pageSet.addView(createPage(page, pageWidth, showPageNumbers, subscribed, openOnClick, listener));
        }
    }

    private View createPage(final PageInfo page, final int width, boolean showPageNumber, boolean subscribed,
            boolean openOnClick, final ArticleListener listener) {
        Context context = getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);

        final ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setAlpha(subscribed ? 1f : 0.6f);
        // Keeps the page's aspect ratio: width 300 on a 1000 by 1400 page gives 420. A page width
        // of 0 would divide by zero, so a 3:4 portrait shape is used instead (300 gives 400).
        int height = page.pageWidth > 0 ? width * page.pageHeight / page.pageWidth : width * 4 / 3;
        item.addView(image, new LinearLayout.LayoutParams(width, height));
        loadThumbnail(page, width, image);

        if (showPageNumber) {
            TextView number = new TextView(context);
            number.setText(String.valueOf(page.pageNumber));
            item.addView(number);
        }

        // With openOnClick false or no listener, no click handler is set and a tap does nothing.
        if (openOnClick && listener != null) {
            item.setOnClickListener(v -> listener.onNewspaperOpen(toNewspaperInfo(page)));
        }
        return item;
    }

    // The thumbnail server is resolved for the current service; the page is named by
    // publication, date, version and number.
    private void loadThumbnail(final PageInfo page, final int width, final ImageView image) {
        // Parsed once per page; null when the key is empty or unparsable, and passed on as is.
        final Date date = parseDate(page.issueDateKey);
        disposables.add(ImageSources.INSTANCE.getThumbnailUrls(CurrentSession.getService())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(base -> {
                    // A null or empty server base leaves the thumbnail blank, and a failed lookup
                    // is only logged, so one page never breaks the row.
                    if (base == null || TextUtils.isEmpty(base.toString())) {
                        return;
                    }
                    PreviewClient.PreviewOptions options = new PreviewClient.PreviewOptions(null, width, date, null,
                            page.issueVersion, null, null, page.pageNumber, page.cid);
                    String url = new PreviewClient().buildPreviewUrl(base.toString(), options);
                    Glide.with(image).load(url).into(image);
                }, error -> Timber.w(error, "No thumbnail server")));
    }

    /**
     * The page's cid fills the newspaper id, cid and issue code alike.
     */
    private static NewspaperInfo toNewspaperInfo(PageInfo page) {
        NewspaperInfo info = new NewspaperInfo();
        info.newspaperId = page.cid;
        info.cid = page.cid;
        // The opener looks the publication up by this code.
        info.issueCode = page.cid;
        info.issueDate = parseDate(page.issueDateKey);
        info.edition = page.edition;
        info.pageNumber = page.pageNumber;
        return info;
    }

    /**
     * Returns null instead of throwing, so a bad date key only leaves the date unset.
     */
    private static Date parseDate(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return PageInfo.keyDateFormat.parse(key);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        disposables.clear();
        super.onDetachedFromWindow();
    }
}
