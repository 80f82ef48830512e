package com.evsanor.pressreader.android.newspaperview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.OverScroller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.evsanor.pressreader.android.core.layout.expunges.Expunge;
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeRenderer;

import com.evsanor.pressreader.android.NewspaperView;
import app.di2.AppContainer;
import app.issue.Article;
import app.issue.LayoutRect;
import app.issue.Page;
import app.issue.TextBlock;
import app.issues.BaseActivity;
import cards.ArticleCardBinder;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import ep.odyssey.PdfDocument;
import readingmap.ReadingMap;
import timber.log.Timber;

/**
 * Common part of the page reader's render views (one page, or a spread of two): the pan/zoom
 * state (offsetX/offsetY in pixels, scale in pixels per layout unit), the boxes that hold the
 * bound page overlays, gesture plumbing, and the article highlight drawn from the article's
 * LayoutRect regions. Subclasses bind pages into their boxes and draw them.
 */
public abstract class BaseRenderView extends View {

    /** Gap between neighbouring pages or spreads while swiping, in pixels. */
    public static final int PAGE_GAP = 20;

    /**
     * What a subclass shows at once (one page or a spread). Members only one layout needs have
     * neutral defaults, so each box overrides what it has.
     */
    public interface DisplayBox {
        PageOverlay[] getPageViews();

        // The spread box names its repaint startRefresh; either one is the box's repaint.
        default void scheduleRepaint() { startRefresh(); }

        default void computeFitScale() { }

        float getFitScale();

        default float getWidthScale() { return getFitScale(); }

        float getScaleFor(boolean fitWidth);

        default boolean exceedsWidthScale(float scale) { return false; }

        default int getScaledWidth(float scale) { return 0; }

        default int getScaledHeight(float scale) { return 0; }

        default int getCurrentWidth() { return 0; }

        default int getCurrentHeight() { return 0; }

        default int getCenteredOffset(float scale) { return 0; }

        int getCenterOffset();

        default boolean acceptsScale(float scale) { return true; }

        boolean isFitWidthMode();

        default void resetPageView() { }

        default boolean isAtFirstPage() { return false; }

        default boolean isAtLastPage() { return false; }

        default void updateScales() { }

        default boolean exceedsMaxScale(float scale) { return false; }

        default int computeSpreadWidth(float scale) { return getScaledWidth(scale); }

        default int getPageHeight(float scale) { return getScaledHeight(scale); }

        default int getSpreadWidth() { return getCurrentWidth(); }

        default int getSpreadHeight() { return getCurrentHeight(); }

        default float getMaxScale() { return getFitScale() * 4f; }

        default void resetSlots() { resetPageView(); }

        default PageOverlay[] getSlots() { return getPageViews(); }

        default boolean isLeftOnly() { return false; }

        default boolean isRightOnly() { return false; }

        default void startRefresh() { }

        default int centerOffsetFor(float scale) { return getCenteredOffset(scale); }

        default boolean isWithinSpread(float x) { return true; }

        /** Rebuilds the pending tile queues of every bound overlay. */
        default void reset() {
            PageOverlay[] views = getOverlays();
            for (PageOverlay view : views) {
                view.buildPendingQueue();
            }
        }

        /** Rebuilds hotspots and schedules a repaint, e.g. after bookmarks changed. */
        default void refresh() {
            for (PageOverlay view : getOverlays()) {
                view.buildHotspots();
            }
            scheduleRepaint();
        }

        /** The bound overlays, never null. */
        default PageOverlay[] getOverlays() {
            PageOverlay[] views = getPageViews();
            return views == null ? new PageOverlay[0] : views;
        }
    }

    /** One tile to render: a page, the clip in view pixels, and the scale. */
    public static final class TileRequest {
        public final int page;
        public final Rect clip;
        public final float scale;

        public TileRequest(int page, Rect clip, float scale) {
            this.page = page;
            this.clip = clip;
            this.scale = scale;
        }
    }

    /** Renders page tiles; tiles are square, TILE_SIZE pixels. */
    public interface TileRenderer {
        int TILE_SIZE = 512;
    }

    /** Gives a page overlay's tile stream its owner view and current request. */
    public abstract static class PageTask extends PageOverlay implements TileRenderer {
        public final BaseRenderView owner;
        public TileRequest request;

        protected PageTask(BaseRenderView owner) {
            this.owner = owner;
        }

        /** A request stays active while it is still the task's own and nobody cancelled it. */
        public boolean isActive(TileRequest request, FlowableEmitter<?> emitter) {
            return !emitter.isCancelled() && this.request != null && this.request.page == request.page;
        }

        /** Decodes the bound page afresh, sized for the current request's scale. */
        public Bitmap loadBitmap(int page) {
            Page bound = this.page;
            if (bound == null || bound.number != page || bound.bounds == null) {
                return null;
            }
            float scale = request != null ? request.scale : 1f;
            return loadPageBitmap((int) (Math.max(bound.bounds.width, bound.bounds.height) * scale));
        }

        /**
         * Renders the request's page from the PDF at the request's scale into bitmap and keeps a
         * copy in saved, where PageRenderSubscriber looks first next time. False when there is no
         * document, the stream was cancelled or the renderer failed.
         */
        public boolean render(FlowableEmitter<?> emitter, TileRequest request, Bitmap bitmap, File saved) {
            ArticleCardBinder binder = owner.cardBinder;
            PdfDocument document = binder == null ? null : binder.open(request.page, true);
            if (document == null || emitter.isCancelled()) {
                return false;
            }
            // The issue's paper colour (RGB, when set) made opaque; white otherwise.
            int background = -1;
            if (binder.item != null && binder.item.backgroundColor > 0) {
                background = binder.item.backgroundColor - 0x1000000;
            }
            if (!document.renderPageToBitmapWithBackground(bitmap, request.page, request.scale, request.scale, background)) {
                return false;
            }
            File dir = saved.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(saved)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                // The tile is still shown; only the cached copy is missing.
                Timber.w(e);
                saved.delete();
            }
            return true;
        }

        public abstract Tile createTile(FlowableEmitter<Tile> emitter, TileRequest request, Bitmap bitmap);
    }

    public Page currentPage;
    public Article selectedArticle;
    public boolean showSelection;
    public float scale = 1f;
    public boolean fitWidth;
    public float offsetX;
    public float offsetY;
    public float lastDeltaX;
    public boolean scaling;
    public boolean rightToLeft;
    public boolean showSpreadShadow = true;
    public int pageGap = PAGE_GAP;
    public ArticleCardBinder cardBinder;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public GestureDetector gestureDetector;
    public SafeScaleDetector scaleDetector;
    // The spread view builds its detector under this name; either one is fed touches.
    public SafeScaleGestureDetector scaleGestureDetector;

    private Object listener;
    private boolean highlightCurrentArticle;
    private boolean ready;
    private final OverScroller scroller;
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastTouchX;
    private float lastTouchY;

    public BaseRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        selectionPaint.setColor(Color.argb(60, 0, 120, 215));
        selectionPaint.setStyle(Paint.Style.FILL);
        initBoxes();
        createSpreads();
    }

    /**
     * Where rendered tiles of this view's issue are cached, one folder per page number; each
     * issue gets its own folder so page numbers of different issues do not collide.
     */
    public static File cacheDir(BaseRenderView view) {
        File dir = new File(view.getContext().getCacheDir(), "pages");
        Page page = view.currentPage;
        if (page != null && page.issue != null) {
            dir = new File(dir, page.issue.getCacheKey());
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The view area rounded out to whole tiles. */
    public static Rect getTilingRect(Rect box) {
        return toTileRect(box);
    }

    public static Rect toTileRect(Rect rect) {
        int size = TileRenderer.TILE_SIZE;
        return new Rect((rect.left / size) * size, (rect.top / size) * size,
                ((rect.right + size - 1) / size) * size, ((rect.bottom + size - 1) / size) * size);
    }

    // --- layout-specific hooks; the single page and spread views name theirs differently ---

    public void initBoxes() { }

    public void createSpreads() { }

    public void recycleBoxes() {
        disposables.clear();
    }

    public void recycle() {
        disposables.clear();
    }

    public void updateNextBox(boolean forced) { }

    public void updatePrevBox(boolean forced) { }

    public void updateNextSpread(boolean forced) { }

    public void updatePrevSpread(boolean forced) { }

    public boolean handlePageSwitch() { return false; }

    public boolean handleOverscroll() { return handlePageSwitch(); }

    public void notifyTouch(MotionEvent event) { }

    public void handleTouch(MotionEvent event) { notifyTouch(event); }

    public boolean isSinglePage() { return false; }

    public boolean isPageTurnEnabled() { return true; }

    public abstract DisplayBox getDisplayBox();

    public abstract DisplayBox getSiblingBoxPrev();

    public abstract DisplayBox getSiblingBoxNext();

    public abstract ReadingMap.ReadingMapEntry[] getRenderViewReadingMapData();

    public abstract void saveFitWidth(boolean fitWidth);

    public abstract void initGestures();

    public abstract void setCurrentPage(Page page, boolean forced);

    // --- state ---

    public void setListener(Object listener) {
        this.listener = listener;
    }

    public Object getListener() {
        return listener;
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    /** Ready once laid out with a page bound; before that, offsets and scales mean nothing. */
    public boolean isReady() {
        return ready && currentPage != null && getWidth() > 0 && getHeight() > 0;
    }

    public boolean isTouchEnabled() {
        return isEnabled();
    }

    public boolean isInteractive() {
        return isTouchEnabled();
    }

    public boolean hasContent() {
        return isReady() && listener != null;
    }

    public int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public NewspaperRenderView getNewspaperRenderView() {
        ViewParent parent = getParent();
        return (NewspaperRenderView) parent;
    }

    public boolean isCircular() {
        return false;
    }

    public Page getPage0() {
        return currentPage == null ? null : currentPage.layout.getPage(1);
    }

    public Page getPageNPlus1() {
        return currentPage == null ? null : currentPage.layout.getPage(currentPage.issue.getPageCount());
    }

    public boolean isZoomEnabled() {
        return true;
    }

    public boolean isZoomed() {
        DisplayBox box = getDisplayBox();
        return box != null && scale > box.getScaleFor(fitWidth) + 0.001f;
    }

    public boolean isFlinging() {
        return !scroller.isFinished();
    }

    public void stopFling() {
        scroller.forceFinished(true);
    }

    /** Vertical margin that centres a page shorter than the view. */
    public float getPageTopOffset(Page page, float scale) {
        if (page == null || page.bounds == null) {
            return 0f;
        }
        float height = page.bounds.toRectF(scale).height();
        return Math.max(0f, (getViewHeight() - height) / 2f);
    }

    // The previous box sits left of the shown one and the next box right of it, pageGap apart:
    // swiping right brings in the previous box, swiping left the next one.

    public float getSiblingNextX() {
        DisplayBox box = getDisplayBox();
        return offsetX + (box == null ? 0 : box.getSpreadWidth()) + pageGap;
    }

    public float getSiblingPrevX() {
        DisplayBox prev = getSiblingBoxPrev();
        return offsetX - pageGap - (prev == null ? 0 : prev.computeSpreadWidth(prev.getScaleFor(fitWidth)));
    }

    public void onFirstPageEdge() { }

    public void onLastPageEdge() { }

    public void onScrolledToStart() { }

    public void onScrolledToEnd() { }

    public void onZoomDisabled() { }

    public void relayout() {
        requestLayout();
        postInvalidate();
    }

    // --- articles ---

    /** Binds the article's page and selects the article so its regions are highlighted. */
    public void showArticle(Article article) {
        if (article == null || article.page == null) {
            return;
        }
        if (currentPage == null || currentPage.number != article.page.number) {
            setCurrentPage(article.page, false);
        }
        selectedArticle = article;
        showSelection = highlightCurrentArticle;
        postInvalidate();
    }

    public void setHighlightCurrentArticle(boolean highlight, Article article) {
        highlightCurrentArticle = highlight;
        selectedArticle = article;
        showSelection = highlight && article != null;
        postInvalidate();
    }

    /**
     * The article's rectangles on its page, in layout units: the layout parser adds each "rect"
     * of an article to the elements of its text blocks, next to the other elements.
     */
    public static List<LayoutRect> articleRects(Article article) {
        List<LayoutRect> rects = new ArrayList<>();
        // The article's own rects and those of its text blocks, as Article.textBlock gathers them.
        TextBlock block = article.textBlock(false);
        if (block != null) {
            for (Object element : block.elements) {
                if (element instanceof LayoutRect) {
                    rects.add((LayoutRect) element);
                }
            }
        }
        return rects;
    }

    /** Fills the selected article's regions, offset to the page origin on screen. */
    public void drawSelection(Canvas canvas, float x, float y, float scale) {
        Article article = selectedArticle;
        if (article == null) {
            return;
        }
        for (LayoutRect rect : articleRects(article)) {
            RectF r = rect.toRectF(scale);
            r.offset(x, y);
            canvas.drawRect(r, selectionPaint);
        }
    }

    public void drawArticleSelection(Canvas canvas, float x, float y, float scale) {
        drawSelection(canvas, x, y, scale);
    }

    /**
     * Tap at page coordinates (view pixels from the page origin) on the overlay's regions: a link
     * opens its target; article text selects the article and, with notify and unless the tap
     * setting says select only (0), opens it as text in the reader.
     */
    public boolean handleTap(PageOverlay overlay, float x, float y, boolean select, boolean notify) {
        Page page = overlay.page;
        if (page == null) {
            return false;
        }
        float px = x / scale;
        float py = y / scale;
        overlay.buildHotspots();
        RegionItem hit = null;
        if (overlay.getHighlights() != null) {
            for (RegionItem item : overlay.getHighlights()) {
                // Links and slots lie over the article text, so they win over it; regions the
                // reader may not use (article text of a locked issue) are skipped.
                if (item.getBounds().contains(px, py) && PageOverlay.Companion.isBlocked(overlay.getUser(), item)
                        && (hit == null || hit.getType() == 0)) {
                    hit = item;
                }
            }
        }
        if (hit == null) {
            return false;
        }
        if (hit.getType() == 0 && hit.getTarget() instanceof Article) {
            Article article = (Article) hit.getTarget();
            if (select) {
                setHighlightCurrentArticle(true, article);
            }
            Activity activity = navigation.ActivityHelper.ActivityLauncher.findActivity(getContext());
            if (notify && AppContainer.getInstance().getSubscriptionProvider().tapBehavior != 0
                    && activity instanceof NewspaperView) {
                ((NewspaperView) activity).onArticleTapped(article);
            }
            return true;
        }
        if (hit.getTarget() instanceof Article) {
            return openRegion((Article) hit.getTarget());
        }
        return false;
    }

    /**
     * A link region: a page of the issue turns to it; an address opens outside the reader (a
     * phone number in the dialer, an e-mail address in the mail app, a web address in the browser).
     */
    public boolean openRegion(Article region) {
        if (region.index > 0) {
            Page target = currentPage != null && currentPage.layout != null ? currentPage.layout.getPage(region.index) : null;
            if (target != null) {
                setCurrentPage(target, false);
            }
            return target != null;
        }
        String url = region.webUrl;
        if (url == null || url.isEmpty()) {
            return false;
        }
        // The layout gives phone and e-mail targets with or without their scheme; Link puts
        // http:// before a target without one.
        String bare = url.startsWith("http://") ? url.substring(7) : url;
        if ("Phone".equalsIgnoreCase(region.type) && !url.startsWith("tel:")) {
            url = "tel:" + bare;
        } else if ("Email".equalsIgnoreCase(region.type) && !url.startsWith("mailto:")) {
            url = "mailto:" + bare;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("tel".equals(uri.getScheme()) ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, uri);
        try {
            getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Timber.e(e);
            return false;
        }
    }

    /**
     * Single tap on a page of a spread. Taps outside the icon area (beside a lone page) only
     * select; tapBehavior is the user's tap setting, where 0 selects without opening.
     */
    public boolean handleSingleTap(PageOverlay overlay, float x, float y, int tapBehavior, boolean isIconArea) {
        return handleTap(overlay, x, y, true, isIconArea && tapBehavior != 0);
    }

    /** Turns to the following page after delayMs. */
    public void showNextPage(int delayMs) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Page page = currentPage;
                if (page != null && !page.isLast()) {
                    setCurrentPage(rightToLeft ? page.getPrevious() : page.getNext(), false);
                }
            }
        }, delayMs);
    }

    /** Turns to the preceding page after delayMs. */
    public void showPreviousPage(int delayMs) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Page page = currentPage;
                if (page != null && !page.isFirst()) {
                    setCurrentPage(rightToLeft ? page.getNext() : page.getPrevious(), false);
                }
            }
        }, delayMs);
    }

    public void cancelFling() {
        stopFling();
    }

    public boolean isZoomAllowed() {
        return isZoomEnabled();
    }

    public void onZoomNotAllowed() {
        onZoomDisabled();
    }

    public boolean zoomToPoint(DisplayBox box, boolean fitWidth, Object anchor, float x, float y, Object callback) {
        return zoomAt(box, fitWidth, anchor, x, y, callback);
    }

    public void dispatchPageTouch(MotionEvent event, Page page, float x, float y) {
        onPageTouched(event, page, x, y);
    }

    public void onPageTouched(MotionEvent event, Page page, float x, float y) { }

    /**
     * Double tap: toggles between the fit scale and twice that, keeping the tapped point under
     * the finger.
     */
    public boolean zoomAt(DisplayBox box, boolean fitWidth, Object anchor, float x, float y, Object callback) {
        if (box == null) {
            return false;
        }
        float pageFit = box.getScaleFor(false);
        float widthFit = box.getScaleFor(true);
        if (widthFit > pageFit + 0.001f && (Math.abs(scale - pageFit) < 0.001f || Math.abs(scale - widthFit) < 0.001f)) {
            // Where the whole page and the page's width fit differently, a double tap at one fit
            // goes to the other, and the reader's choice is kept for the publication.
            boolean toWidth = Math.abs(scale - pageFit) < 0.001f;
            this.fitWidth = toWidth;
            saveFitWidth(toWidth);
            scale = toWidth ? widthFit : pageFit;
            offsetX = box.getCenteredOffset(scale);
            offsetY = 0;
            box.scheduleRepaint();
            postInvalidate();
            return true;
        }
        float fit = box.getScaleFor(fitWidth);
        float target = scale > fit + 0.001f ? fit : fit * 2f;
        if (!box.acceptsScale(target)) {
            return false;
        }
        float ratio = target / scale;
        offsetX = x - (x - offsetX) * ratio;
        offsetY = y - (y - offsetY) * ratio;
        scale = target;
        if (target == fit) {
            offsetX = box.getCenteredOffset(target);
            offsetY = 0;
        }
        box.scheduleRepaint();
        postInvalidate();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ready = w > 0 && h > 0;
        if (currentPage != null) {
            setCurrentPage(currentPage, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycleBoxes();
        recycle();
        super.onDetachedFromWindow();
    }

    // --- gestures shared by both layouts ---

    /** Drags pan; a finished drag may switch to the sibling page. */
    public class RenderViewTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            stopFling();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            lastDeltaX = -dx;
            offsetX -= dx;
            if (isZoomed()) {
                offsetY -= dy;
            }
            handleOverscroll();
            postInvalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            scroller.fling((int) offsetX, (int) offsetY, (int) vx, isZoomed() ? (int) vy : 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            postInvalidateOnAnimation();
            return true;
        }
    }

    /** Pinch zoom around the focus point, limited to the box's accepted scales. */
    public class RenderViewScaleListener implements android.view.ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
            scaling = true;
            return isZoomEnabled();
        }

        @Override
        public boolean onScale(android.view.ScaleGestureDetector detector) {
            DisplayBox box = getDisplayBox();
            float target = scale * detector.getScaleFactor();
            if (box == null || !box.acceptsScale(target) || box.exceedsMaxScale(target)) {
                return false;
            }
            float fx = detector.getFocusX();
            float fy = detector.getFocusY();
            offsetX = fx - (fx - offsetX) * (target / scale);
            offsetY = fy - (fy - offsetY) * (target / scale);
            scale = target;
            postInvalidate();
            return true;
        }

        @Override
        public void onScaleEnd(android.view.ScaleGestureDetector detector) {
            scaling = false;
            DisplayBox box = getDisplayBox();
            if (box != null) {
                // Snap back to the fit scale when zoomed out beyond it.
                float fit = box.getScaleFor(fitWidth);
                if (scale < fit) {
                    scale = fit;
                    offsetX = box.getCenterOffset();
                    offsetY = 0;
                }
                box.scheduleRepaint();
            }
            postInvalidate();
        }
    }

    public class RenderViewTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (scaleDetector != null) {
                scaleDetector.onTouchEvent(event);
            }
            if (scaleGestureDetector != null) {
                scaleGestureDetector.onTouchEvent(event);
            }
            if (gestureDetector != null && !scaling) {
                gestureDetector.onTouchEvent(event);
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                handleTouch(event);
                handlePageSwitch();
            }
            return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            lastDeltaX = scroller.getCurrX() - offsetX;
            offsetX = scroller.getCurrX();
            offsetY = scroller.getCurrY();
            handlePageSwitch();
            postInvalidateOnAnimation();
        }
    }

    /** Subclasses build their overlays through here so tiles go through the shared cache. */
    public PageOverlay createPageView() {
        return new PageTask(this) {
            @Override
            public BaseActivity getUser() {
                return (BaseActivity) navigation.ActivityHelper.ActivityLauncher.findActivity(owner.getContext());
            }

            @Override
            public boolean getHasPages() {
                return page != null && page.articles != null && !page.articles.isEmpty();
            }

            @Override
            // Both page views pass the scale first, then the page origin.
            public void drawOverlay(Canvas canvas, float scale, float translateX, float translateY, boolean animating) {
                Bitmap bitmap = getCachedBitmap();
                Page page = this.page;
                if (page == null || page.bounds == null) {
                    return;
                }
                if (bitmap != null) {
                    // The page bitmap is stretched over the page's bounds at this scale.
                    RectF dst = page.bounds.toRectF(scale);
                    dst.offsetTo(translateX, translateY);
                    canvas.drawBitmap(bitmap, null, dst, null);
                }
                // Link regions over the page, then the articles' unread bubbles; both in page
                // units from the page's origin.
                float originX = translateX - page.bounds.left * scale;
                float originY = translateY - page.bounds.top * scale;
                drawItems(getHighlights(), canvas, originX, originY, scale, scale, entries);
                drawItems(getQueue(), canvas, originX, originY, scale, scale, null);
                // Redaction boxes cover the page (drawn or still loading) and all drawn over it.
                if (page.expunges != null) {
                    for (Expunge expunge : page.expunges) {
                        ExpungeRenderer.draw(expunge, canvas, translateX, translateY, scale);
                    }
                }
            }

            /**
             * Renders the requested tiles off the main thread (cached ones are read back by
             * PageRenderSubscriber) and shows each as it arrives; only the latest is kept.
             */
            @Override
            public void attachListener(TileRequest listener) {
                request = listener;
                if (listener == null) {
                    return;
                }
                owner.disposables.add(Flowable.create(new PageRenderSubscriber(this, listener), BackpressureStrategy.LATEST)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tile -> {
                            if (request == listener && tile.bitmap != null) {
                                setCachedBitmap(tile.bitmap);
                                owner.postInvalidate();
                            }
                        }, error -> { }));
            }

            @Override
            public Tile createTile(FlowableEmitter<Tile> emitter, TileRequest request, Bitmap bitmap) {
                return new Tile(request, bitmap);
            }
        };
    }
}
