/*
 * Shows a newspaper issue as two-page spreads and lets the user pan between them. Three SpreadBox
 * objects hold the previous, current and next spreads, each with a left and a right PageOverlay
 * slot. setCurrentPage fills the current spread and its neighbours, onDraw paints all three at
 * their offsets, and handleOverscroll swaps the three references once the horizontal offset passes
 * a threshold, then calls relayout. Touch and tap handlers turn screen coordinates into page
 * coordinates, allowing for the right page being drawn at a scale that matches the left page's
 * height. The fit-width choice is stored per issue in shared preferences.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.evsanor.pressreader.android.NewspaperView;

import app.di2.AppContainer;
import app.issue.Page;
import app.issue.PlaceholderPage;
import readingmap.ReadingMap;
import navigation.ActivityHelper;
import utils.AccountUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DoublePageNewspaperView extends BaseRenderView {
    /**
     * Horizontal inset for a lone page pinned to an edge: the edge margin plus PAGE_GAP, set in
     * the static block.
     */
    public static final float SPREAD_GAP;
    /**
     * Touch tolerance of 5 density units, added on both sides of the spread when a touch is
     * hit-tested.
     */
    public static final float EDGE_SLOP;

    /**
     * handleOverscroll moves these references between roles, so one SpreadBox object can be prev,
     * then current, then next. The update methods replace a sibling that aliases currentSpread
     * before they load pages into it.
     */
    public SpreadBox prevSpread;
    public SpreadBox currentSpread;
    public SpreadBox nextSpread;

    /**
     * Gutter shadow drawn across the fold when both pages are present; its alpha is set to 180 in
     * the constructor.
     */
    public final Drawable spreadShadow;

    /**
     * One spread: two page slots plus the scale limits derived from the outer view's size. Every
     * size is computed on demand from the outer view's current scale.
     */
    public final class SpreadBox implements DisplayBox {
        /**
         * fitScale is the larger of the two height-fit scales, capped at maxScale. maxScale is the
         * scale at which the spread width fills the view width. Both are set by updateScales.
         */
        public float fitScale;
        public float maxScale;
        public final PageOverlay leftSlot = DoublePageNewspaperView.this.createPageView();
        public final PageOverlay rightSlot = DoublePageNewspaperView.this.createPageView();

        /**
         * Rebinds and reloads only when a page object differs by reference or full quality is
         * forced, so repeated calls with the same pages do nothing. After binding it recomputes
         * the scales and asks each non-null slot for tiles covering half the view width, at the
         * scale the fit-width mode selects.
         */
        public static void loadPages(SpreadBox self, Page leftPage, Page rightPage, boolean loadFullQuality) {
            PageOverlay rightSlot = self.rightSlot;
            PageOverlay leftSlot = self.leftSlot;

            if (loadFullQuality || leftSlot.page != leftPage || rightSlot.page != rightPage) {
                leftSlot.bindPage(leftPage);
                rightSlot.bindPage(rightPage);

                // Must run before the getScaleFor calls below, so the tile requests use the scales
                // of the newly bound pages.
                self.updateScales();

                DoublePageNewspaperView outer = self.outerView();
                // Each page takes half the screen, so the tile request covers half the view width
                // at full view height.
                Rect screenBounds = BaseRenderView.toTileRect(new Rect(0, 0, outer.getViewWidth() / 2, outer.getViewHeight()));

                if (leftSlot.page != null) {
                    leftSlot.attachListener(new BaseRenderView.TileRequest(leftSlot.page.number, screenBounds, self.getScaleFor(outer.fitWidth)));
                }
                if (rightSlot.page != null) {
                    rightSlot.attachListener(new BaseRenderView.TileRequest(rightSlot.page.number, screenBounds, self.getScaleFor(outer.fitWidth)));
                }
            }
        }

        @Override
        public final void updateScales() {
            fitScale = 0;
            DoublePageNewspaperView outer = outerView();
            float viewH = outer.getViewHeight();
            float viewW = outer.getViewWidth();

            // If the view is not measured yet, fitScale stays 0 and maxScale keeps its previous
            // value.
            if (viewH > 0 && viewW > 0) {
                if (leftSlot.page != null) {
                    fitScale = Math.max(fitScale, (viewH / leftSlot.page.bounds.height));
                }
                if (rightSlot.page != null) {
                    fitScale = Math.max(fitScale, (viewH / rightSlot.page.bounds.height));
                }
                int computeWidth = computeSpreadWidth(1f);
                // These are exactly the cases in which computeSpreadWidth counts one page width
                // only. Doubling it scales a lone page as half of a full spread. A lone left page
                // in left-to-right mode is already counted twice by computeSpreadWidth.
                if (leftSlot.page == null || (rightSlot.page == null && outer.rightToLeft)) {
                    computeWidth *= 2;
                }
                float maxFit = viewW / (float) computeWidth;
                maxScale = maxFit;
                if (fitScale > maxFit) fitScale = maxFit;
            }
        }

        @Override
        public final boolean exceedsMaxScale(float sc) {
            if (sc != 0 && maxScale != 0 && sc > maxScale) {
                return true;
            }
            return false;
        }

        @Override
        public final int computeSpreadWidth(float scale) {
            Page firstPage, secondPage;
            float leftW = 0, rightW = 0;

            if (leftSlot.page != null || rightSlot.page != null) {
                // With one slot empty, both variables hold the same page, so the height ratio is
                // 1.
                firstPage = leftSlot.page != null ? leftSlot.page : rightSlot.page;
                secondPage = rightSlot.page != null ? rightSlot.page : leftSlot.page;

                if (leftSlot.page != null) {
                    leftW = firstPage.bounds.toRectF(scale).width();
                }

                // The second page is scaled to the height of the first one
                DoublePageNewspaperView outer = outerView();
                // In left-to-right mode a missing right slot falls back to the left page, so a
                // lone left page takes a full spread width. In right-to-left mode a missing right
                // page adds nothing.
                if (!outer.rightToLeft || rightSlot.page != null) {
                    rightW = secondPage.bounds.toRectF(scale * firstPage.bounds.height / secondPage.bounds.height).width();
                }
            }

            return (int)(leftW + rightW);
        }

        @Override
        public final int getPageHeight(float scale) {
            if (leftSlot.page != null || rightSlot.page != null) {
                Page primaryPage = leftSlot.page != null ? leftSlot.page : rightSlot.page;
                return (int) primaryPage.bounds.toRectF(scale).height();
            }
            return 0;
        }

        @Override
        public final int getSpreadWidth() {
            DoublePageNewspaperView outer = outerView();
            return computeSpreadWidth(outer.scale);
        }

        @Override
        public final int getSpreadHeight() {
            DoublePageNewspaperView outer = outerView();
            return getPageHeight(outer.scale);
        }

        @Override
        public final int getCenterOffset() {
            return centerOffsetFor(outerView().scale);
        }

        @Override
        public final float getMaxScale() {
            return maxScale;
        }

        @Override
        public final float getFitScale() {
            return fitScale;
        }

        @Override
        public final boolean isFitWidthMode() {
            DoublePageNewspaperView outer = outerView();
            return outer.fitWidth;
        }

        @Override
        public final void resetSlots() {
            // Called after hotspots are built and refresh has started, in setCurrentPage and
            // relayout.
            leftSlot.buildPendingQueue();
            rightSlot.buildPendingQueue();
        }

        @Override
        public final PageOverlay[] getSlots() {
            // Returns a new array on each call, with the left slot first.
            return new PageOverlay[] {leftSlot, rightSlot};
        }

        @Override
        public final PageOverlay[] getPageViews() {
            return getSlots();
        }

        @Override
        public final boolean isLeftOnly() {
            SpreadBox spread = DoublePageNewspaperView.this.currentSpread;
            return spread.leftSlot.page != null && spread.rightSlot.page == null;
        }

        @Override
        public final boolean isRightOnly() {
            SpreadBox spread = DoublePageNewspaperView.this.currentSpread;
            return spread.leftSlot.page == null && spread.rightSlot.page != null;
        }

        /**
         * Width of the right page at the view's scale, matched to the left page's height when both
         * pages are present. It is 0 when there is no right page. Used for placing the right
         * page's icon and for the reading map.
         */
        public final float getRightPageWidth() {
            if (rightSlot != null && rightSlot.page != null) {
                DoublePageNewspaperView outer = outerView();
                if (leftSlot != null && leftSlot.page != null) {
                    return rightSlot.page.bounds.toRectF(outer.scale *
                        leftSlot.page.bounds.height / rightSlot.page.bounds.height).width();
                }
                return rightSlot.page.bounds.toRectF(outer.scale).width();
            }
            return 0;
        }

        /**
         * Draws both pages of the spread at the given screen X offset, Y offset and scale,
         * together with the page icons, the gutter shadow and the menu icons.
         */
        public final void drawSpread(Canvas canvas, float spreadScreenX, float panY,
                                float animScale, boolean animating) {
            // Nothing is drawn for an empty spread.
            Page drawPage = leftSlot.page;
            if (drawPage == null) drawPage = rightSlot.page;
            if (drawPage == null) return;

            // Each rect falls back to the other page, so for a lone page the height ratio used for
            // the right slot below is 1.
            RectF leftRect = (leftSlot.page != null ? leftSlot.page : rightSlot.page)
                                    .bounds.toRectF(animScale);
            RectF rightRect = (rightSlot.page != null ? rightSlot.page : leftSlot.page)
                                     .bounds.toRectF(animScale);

            // Placeholder pages get neither an overlay nor a page icon.
            boolean leftPlaceholder = leftSlot.page instanceof PlaceholderPage;
            DoublePageNewspaperView outer = outerView();

            if (!leftPlaceholder) {
                leftSlot.drawOverlay(canvas, animScale, spreadScreenX, panY, animating);
                if (leftSlot.page != null && leftSlot.isVisibleFor(outer.cardBinder)) {
                    // The icon position uses the view's scale rather than animScale, so it centres
                    // the icon on the left page as the page is laid out at the current zoom.
                    float leftPageWidth = leftSlot.page.bounds.toRectF(outer.scale).width();
                    outer.getNewspaperRenderView().placePageIcon(leftSlot.page.number, leftPageWidth / 2.0f + spreadScreenX,
                               leftSlot.getHasPages(), outer.cardBinder != null && outer.cardBinder.containsPage(leftSlot.page.number));
                }
            }

            // The right page starts where the left page ends, or at the spread origin when there
            // is no left page.
            float rightXOffset = (leftSlot.page != null ? leftRect.width() : 0f);
            if (!(rightSlot.page instanceof PlaceholderPage)) {
                // Both rects are built at animScale, so this scale gives the right page the left
                // page's height, the same match that computeSpreadWidth uses.
                rightSlot.drawOverlay(canvas,
                    leftRect.height() * animScale / rightRect.height(),
                    spreadScreenX + rightXOffset, panY, animating);
                if (rightSlot.page != null && rightSlot.isVisibleFor(outer.cardBinder)) {
                    outer.getNewspaperRenderView().placePageIcon(rightSlot.page.number,
                               spreadScreenX + rightXOffset + getRightPageWidth() / 2.0f,
                               rightSlot.getHasPages(), outer.cardBinder != null && outer.cardBinder.containsPage(rightSlot.page.number));
                }
            }

            // The shadow reaches 173 units times animScale on each side of the gutter and runs
            // from panY down to the view height minus panY.
            if (outer.showSpreadShadow && leftSlot.page != null && rightSlot.page != null) {
                float gutterX = leftRect.width() + spreadScreenX;
                float shadowWidth = 173.0f * animScale;
                int spreadTop = Math.round(panY);
                int shadowRight = (int) (leftRect.width() + spreadScreenX + shadowWidth);
                int spreadBottom = outer.getHeight() - Math.round(panY);

                spreadShadow.setBounds((int) (gutterX - shadowWidth), spreadTop,
                                       shadowRight, spreadBottom);
                spreadShadow.draw(canvas);
            }

            // Widths use animScale so the menu icons line up with the drawn pages. The last
            // argument tells drawMenuIcon which slot is the right one.
            int pageLeftWidth = (leftSlot.page == null ? 0 : (int) leftSlot.page.bounds.toRectF(animScale).width());
            int pageRightWidth = (rightSlot.page == null ? 0 : (int) rightSlot.page.bounds.toRectF(animScale).width());
            int totalWidth = pageLeftWidth + pageRightWidth;
            if (pageLeftWidth > 0) leftSlot.drawMenuIcon(canvas, spreadScreenX, panY, pageLeftWidth, totalWidth, false);
            if (pageRightWidth > 0) rightSlot.drawMenuIcon(canvas, spreadScreenX, panY, pageRightWidth, totalWidth, true);
        }

        @Override
        public final void startRefresh() {
            io.reactivex.disposables.CompositeDisposable disposables = DoublePageNewspaperView.this.disposables;
            io.reactivex.internal.observers.LambdaObserver leftRefresh = leftSlot.startPeriodicRefresh(new WeakReference<>(DoublePageNewspaperView.this));
            io.reactivex.internal.observers.LambdaObserver rightRefresh = rightSlot.startPeriodicRefresh(new WeakReference<>(DoublePageNewspaperView.this));
            io.reactivex.disposables.Disposable[] refreshes = new io.reactivex.disposables.Disposable[] {leftRefresh, rightRefresh};

            // Both subscriptions join the composite, or are disposed at once if it is already disposed
            disposables.addAll(refreshes);
        }

        @Override
        public final int centerOffsetFor(float sc) {
            if (exceedsMaxScale(sc)) return 0;
            int computeWidth = computeSpreadWidth(sc);
            DoublePageNewspaperView outer = outerView();
            return (outer.getViewWidth() - computeWidth) / 2;
        }

        @Override
        public final boolean isWithinSpread(float touchX) {
            DoublePageNewspaperView outer = outerView();
            if (exceedsMaxScale(outer.scale)) return true;

            float spreadStart = (outer.rightToLeft ? isLeftOnly() : isRightOnly())
                ? (outer.rightToLeft ? outer.getRightEdgeOffset() : SPREAD_GAP)
                : getCenterOffset();
            if (touchX > spreadStart - EDGE_SLOP) {
                float scale = outer.scale;
                int leftWidth = (int) (leftSlot.page != null ? leftSlot.page.bounds.toRectF(scale).width() : 0.0f);
                int rightWidth = (int) (rightSlot.page != null ? rightSlot.page.bounds.toRectF(scale).width() : 0.0f);
                // Example: start 100, widths 500 + 500, slop 10: a touch counts as inside when 90
                // < x < 1110.
                return touchX < leftWidth + rightWidth + spreadStart + EDGE_SLOP;
            }
            return false;
        }

        private DoublePageNewspaperView outerView() {
            return DoublePageNewspaperView.this;
        }

        @Override
        public final float getScaleFor(boolean fitWidth) {
            return fitWidth ? maxScale : fitScale;
        }
    }

    public DoublePageNewspaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spreadShadow = getResources().getDrawable(com.evsanor.arkansas.android.R.drawable.spread_shadow);
        spreadShadow.setAlpha(180);
        // Runs last in the constructor, after the shadow drawable is set up; it creates the tap
        // and scale detectors.
        initGestures();
    }

    @Override
    public final void createSpreads() {
        // The three spreads start empty, each with its own pair of slots.
        currentSpread = new SpreadBox();
        nextSpread = new SpreadBox();
        prevSpread = new SpreadBox();
    }

    @Override
    public final void updatePrevSpread(boolean loadFullQuality) {
        // Prevents loadPages from rebinding the slots of the spread on screen when prevSpread and
        // currentSpread are the same object.
        if (prevSpread == currentSpread) {
            prevSpread = new SpreadBox();
        }

        if (currentPage != null) {
            // No neighbour is loaded at the last page, or, in right-to-left mode, when the page
            // two ahead is missing.
            if (!currentPage.isLast() && (!rightToLeft || currentPage.getNext().getNext() != null)) {
                if (rightToLeft) {
                    if (currentPage.isFirst()) {
                        SpreadBox.loadPages(prevSpread, currentPage.getNext().getNext(), currentPage.getNext(), loadFullQuality);
                    } else {
                        SpreadBox.loadPages(prevSpread, currentPage.getNext().getNext().getNext(), currentPage.getNext().getNext(), loadFullQuality);
                    }
                } else {
                    // For page number 2 in left-to-right mode, the left slot gets getPage0()
                    // instead of the page two ahead.
                    if (currentPage.number == 2) {
                        SpreadBox.loadPages(prevSpread, getPage0(), currentPage.getNext(), loadFullQuality);
                    } else {
                        SpreadBox.loadPages(prevSpread, currentPage.getNext().getNext(), currentPage.getNext(), loadFullQuality);
                    }
                }
                return;
            }
        }

        // An empty spread has width 0, so onDraw and handleOverscroll skip it.
        prevSpread = new SpreadBox();
    }

    @Override
    public final void updateNextSpread(boolean loadFullQuality) {
        // Same aliasing guard as in updatePrevSpread.
        if (nextSpread == currentSpread) {
            nextSpread = new SpreadBox();
        }

        // This neighbour is built from earlier pages, so there is none at the first page or when
        // nothing comes before the current page.
        if (currentPage == null || currentPage.getPrevious() == null || currentPage.isFirst()) {
            nextSpread = new SpreadBox();
        } else {
            if (rightToLeft) {
                if (currentPage.number == 2) {
                    // From page number 2 in right-to-left mode the neighbour holds a single page
                    // in its left slot.
                    SpreadBox.loadPages(nextSpread, currentPage.getPrevious(), null, loadFullQuality);
                } else {
                    SpreadBox.loadPages(nextSpread, currentPage.getPrevious(), currentPage.getPrevious().getPrevious(), loadFullQuality);
                }
            } else {
                // In left-to-right mode a real last page is shown as (getPage0(), last), so the
                // neighbour is the two pages before it.
                if (currentPage.isLast() && !(currentPage instanceof PlaceholderPage)) {
                    SpreadBox.loadPages(nextSpread, currentPage.getPrevious(), currentPage.getPrevious().getPrevious(), loadFullQuality);
                } else {
                    // Otherwise the current spread is (current, previous), so this neighbour
                    // starts two pages back. Its right slot falls back to getPageNPlus1() when
                    // that page has nothing before it.
                    Page leftPage = currentPage.getPrevious().getPrevious();
                    if (leftPage != null) {
                        Page rightPage = leftPage.getPrevious() == null
                                ? getPageNPlus1()
                                : leftPage.getPrevious();
                        SpreadBox.loadPages(nextSpread, leftPage, rightPage, loadFullQuality);
                    } else {
                        nextSpread = new SpreadBox();
                    }
                }
            }
        }
    }

    @Override
    public final boolean isPageTurnEnabled() {
        // This view has no page-turn mode.
        return false;
    }

    @Override
    public final void recycle() {
        // Only the current spread's slots are cleared here, before the base class recycles.
        if (currentSpread != null) {
            currentSpread.leftSlot.clear();
            currentSpread.rightSlot.clear();
        }

        super.recycle();
    }

    /**
     * offsetX that ends the current spread SPREAD_GAP from the right edge. Example: view 1200,
     * spread 600, gap 20 gives 580.
     */
    public final float getRightEdgeOffset() {
        float gap = SPREAD_GAP;
        float spreadWidth = currentSpread.getSpreadWidth();
        int viewWidth = getViewWidth();

        return viewWidth - gap - spreadWidth;
    }

    @Override
    public void setCurrentPage(Page targetPage, boolean loadFullQuality) {
        if (targetPage == null) {
            return;
        }

        // A selection from the previous page is dropped, so onDraw turns the highlight off.
        selectedArticle = null;

        // Spreads start on even page numbers, so odd pages snap to the page before them
        int originalNumber = targetPage.number;
        // Clearing the low bit: 7 becomes 6 and 6 stays 6. An odd page is replaced by list index
        // adjustedNumber - 1 (index 5 for page 7). A facing-pair page in right-to-left mode and
        // the last page in left-to-right mode keep their number.
        int adjustedNumber = originalNumber >> 1 << 1;
        if (originalNumber != adjustedNumber) {
            if (rightToLeft) {
                if (!targetPage.isFacingPair()) {
                    targetPage = (Page) targetPage.layout.getPagesOrdered(false).get(adjustedNumber - 1);
                }
            } else {
                if (!targetPage.isLast()) {
                    targetPage = (Page) targetPage.layout.getPagesOrdered(false).get(adjustedNumber - 1);
                }
            }
        }

        currentPage = targetPage;

        // Slot layout: right-to-left facing pair is (current, getPageNPlus1()); other
        // right-to-left pages are (next, current); the left-to-right last page is (getPage0(),
        // last); other left-to-right pages are (current, previous).
        if (currentPage != null) {
            if (rightToLeft) {
                if (currentPage.isFacingPair()) {
                    SpreadBox.loadPages(currentSpread, currentPage, getPageNPlus1(), loadFullQuality);
                } else {
                    SpreadBox.loadPages(currentSpread, currentPage.getNext(), currentPage, loadFullQuality);
                }
            } else {
                if (currentPage.isLast()) {
                    SpreadBox.loadPages(currentSpread, getPage0(), currentPage, loadFullQuality);
                } else {
                    SpreadBox.loadPages(currentSpread, currentPage, currentPage.getPrevious(), loadFullQuality);
                }
            }
        }

        // Must come after currentPage is set, because the preference key uses the current page's
        // issue.
        fitWidth = isFitWidth();
        scale = currentSpread.getScaleFor(fitWidth);
        float offset = currentSpread.getCenterOffset();
        // A lone trailing page is pinned to the edge gap, and every other spread is centred.
        // isWithinSpread and handleOverscroll assume this same rule.
        offsetX = (rightToLeft ? currentPage.isFirst() : currentPage.isLast())
            ? (rightToLeft ? getRightEdgeOffset() : SPREAD_GAP)
            : offset;
        offsetY = 0;
        // While zoomed, the neighbours keep whatever pages they already had.
        if (!isZoomed()) {
            updateNextSpread(loadFullQuality);
            updatePrevSpread(loadFullQuality);
        }

        // relayout repeats this same sequence: hotspots, refresh, slot reset, redraw, then the
        // listener.
        currentSpread.leftSlot.buildHotspots();
        currentSpread.rightSlot.buildHotspots();
        currentSpread.startRefresh();
        currentSpread.resetSlots();

        postInvalidate();

        // The listener is cast to PageChangeListener, so it must be one.
        if (getListener() != null) {
            ((NewspaperView.PageChangeListener) getListener()).onPageChanged(currentPage);
        }
    }

    @Override
    public final boolean handleOverscroll() {
        if (scaling) {
            return false;
        }

        // Scrolled far enough to the right: the previous spread becomes the current one
        if (offsetX > 0 && lastDeltaX > 0 && prevSpread.getSpreadWidth() > 0) {
            // Switches once offsetX reaches half the previous spread's width plus the current
            // centre offset. Example: width 1000 and offset 100 switch at offsetX >= 600.
            float triggerX = offsetX;
            int prevHalfW = prevSpread.computeSpreadWidth(prevSpread.getScaleFor(fitWidth)) >> 1;
            int currentOffset = currentSpread.getCenterOffset();
            if (triggerX >= prevHalfW + currentOffset) {
                Page focus = rightToLeft ? (prevSpread.rightSlot.page != null ? prevSpread.rightSlot.page : prevSpread.leftSlot.page)
                                             : (prevSpread.leftSlot.page != null ? prevSpread.leftSlot.page : prevSpread.rightSlot.page);
                // currentPage must be set before updatePrevSpread, which reads it to load the new
                // neighbour. The old next spread's slots are cleared before its object is dropped.
                currentPage = focus;
                nextSpread.leftSlot.clear();
                nextSpread.rightSlot.clear();
                nextSpread = currentSpread;
                currentSpread = prevSpread;
                updatePrevSpread(false);
                // Moves the origin by the new current spread's width plus the gap, so the content
                // stays where it was on screen. Example: 600 - 1000 - 10 = -410.
                offsetX = offsetX - currentSpread.computeSpreadWidth(currentSpread.getScaleFor(fitWidth)) - BaseRenderView.PAGE_GAP;
                offsetY = 0;
                relayout();
                return true;
            }
        }

        // Scrolled far enough to the left: the next spread becomes the current one
        if (offsetX < 0 && lastDeltaX < 0 && nextSpread.getSpreadWidth() > 0) {
            float swipeDist = Math.abs(offsetX);
            // Not zoomed: half the current width minus the next spread's centre offset. Example:
            // 500 - 100 = 400, so offsetX -401 switches. Zoomed: the full current width minus
            // twice the next spread's centre offset.
            int maxSwipe = isZoomed()
                          ? currentSpread.getSpreadWidth() - (nextSpread.centerOffsetFor(nextSpread.getScaleFor(fitWidth)) << 1)
                          : (currentSpread.getSpreadWidth() >> 1) - nextSpread.getCenterOffset();

            if (swipeDist > maxSwipe) {
                Page focus = rightToLeft ? (nextSpread.rightSlot.page != null ? nextSpread.rightSlot.page : nextSpread.leftSlot.page)
                                             : nextSpread.leftSlot.page;
                currentPage = focus;
                prevSpread.leftSlot.clear();
                prevSpread.rightSlot.clear();
                prevSpread = currentSpread;
                currentSpread = nextSpread;
                updateNextSpread(false);
                // Example: -401 + 1000 + 10 = 609, so the old spread keeps its screen position now
                // that it is on the previous side.
                offsetX = offsetX + prevSpread.getSpreadWidth() + BaseRenderView.PAGE_GAP;
                offsetY = 0;
                relayout();
                return true;
            }
        }

        // When no switch happened, offsetX is clamped. Zoomed on a right-only spread, the offset
        // stops at 0 and the start is reported. Zoomed on a left-only page wider than the view,
        // the page's right edge stops at the view's right edge. Example: page 1500, view 1200,
        // offsetX -400 gives 1600 > 1500, so offsetX becomes -300 and the end is reported.
        if (isZoomed()) {
            if (currentSpread.isRightOnly() && offsetX >= 0) {
                onScrolledToStart();
                offsetX = 0;
            }

            if (currentSpread.isLeftOnly()) {
                float spreadScreenTotal = currentSpread.leftSlot.page.bounds.toRectF(scale).width();
                int viewWidth = getViewWidth();
                if (spreadScreenTotal > viewWidth && -offsetX + viewWidth > spreadScreenTotal) {
                    onScrolledToEnd();
                    offsetX = getViewWidth() - spreadScreenTotal;
                }
            }
        } else if (currentSpread.isRightOnly()) {
            // Unzoomed, a lone right page cannot move right of its pinned SPREAD_GAP position.
            if (offsetX - SPREAD_GAP > 0) {
                offsetX = SPREAD_GAP;
            }
        } else if (currentSpread.isLeftOnly()) {
            // Lower bound for a lone left page: its right-edge pin in right-to-left mode, or its
            // centred position in left-to-right mode.
            float minOffset = rightToLeft
                          ? (getViewWidth() - currentSpread.getSpreadWidth() - SPREAD_GAP)
                          : (float) currentSpread.getCenterOffset();

            if (offsetX - minOffset < 0) {
                offsetX = minOffset;
            }
        }

        return false;
    }

    /**
     * Recomputes the scale and refreshes the current spread without moving offsets or loading
     * neighbours. Callers set currentPage and offsetX first.
     */
    public final void relayout() {
        fitWidth = isFitWidth();
        scale = currentSpread.getScaleFor(fitWidth);

        currentSpread.leftSlot.buildHotspots();
        currentSpread.rightSlot.buildHotspots();
        currentSpread.startRefresh();
        currentSpread.resetSlots();

        postInvalidate();

        if (getListener() != null) {
            ((NewspaperView.PageChangeListener) getListener()).onPageChanged(currentPage);
        }
    }

    public final boolean isFitWidth() {
        if (currentPage != null) {
            // One key per issue cid, defaulting to false.
            return AppContainer.getInstance().getSubscriptionProvider().preferences.getBoolean("Newspaperview_fitwidth_" + currentPage.layout.getIssue().getCid(), false);
        } else {
            return false;
        }
    }

    @Override
    public final void saveFitWidth(boolean fitWidth) {
        AppContainer.getInstance().getSubscriptionProvider().preferences
                .edit()
                .putBoolean("Newspaperview_fitwidth_" + currentPage.layout.getIssue().getCid(), fitWidth)
                .apply();
    }

    @Override
    public ReadingMap.ReadingMapEntry[] getRenderViewReadingMapData() {
        ReadingMap.ReadingMapEntry[] entries;
        float leftBoxWidth;

        if (currentSpread.leftSlot.page != null && currentSpread.rightSlot.page != null) {
            entries = new ReadingMap.ReadingMapEntry[2];

            if (!isZoomed()) {
                entries[0] = new ReadingMap.ReadingMapEntry(0, -offsetY / currentSpread.getSpreadHeight(),
                    1, getViewHeight() / (float) currentSpread.getSpreadHeight(), scale * 100.0f / AccountUtils.density,
                    scale / currentSpread.fitScale,
                    0.5f, currentSpread.leftSlot.page.number);

                entries[1] = new ReadingMap.ReadingMapEntry(0, -offsetY / currentSpread.getSpreadHeight(),
                    1, getViewHeight() / (float) currentSpread.getSpreadHeight(), scale * 100.0f / AccountUtils.density,
                    scale / currentSpread.fitScale,
                    0.5f, currentSpread.rightSlot.page.number);
            } else {
                // Zoomed, both pages can be partly visible. Example: left 1000, right 1000, view
                // 1200, offsetX -600 give the left box x 0.6, width 0.4, visibility 400/1200. The
                // right box starts at -0.4, clamped to 0, with width 0.8 and visibility 800/1200.
                leftBoxWidth = currentSpread.leftSlot != null && currentSpread.leftSlot.page != null
                               ? currentSpread.leftSlot.page.bounds.toRectF(scale).width()
                               : 0;

                float rightBoxWidth = currentSpread.getRightPageWidth();
                float rightBoxLeft = -(offsetX + leftBoxWidth) / rightBoxWidth;
                float leftBoxWidthFraction = (leftBoxWidth + offsetX) / leftBoxWidth;
                float leftBoxHeight = getViewHeight() / (float) currentSpread.getSpreadHeight();
                float leftBoxZoom = scale * 100.0f / AccountUtils.density;
                float leftBoxTileStage = scale / currentSpread.fitScale;
                float leftBoxVisibility = Math.min(1.0f, Math.max(0, offsetX + leftBoxWidth) / getViewWidth());

                float overlayWidthFraction = (getViewWidth() - leftBoxWidth - offsetX) / rightBoxWidth;
                float rightBoxVisibility = Math.min(1.0f, Math.max(0, (getViewWidth() - leftBoxWidth - offsetX)) / getViewWidth());

                entries[0] = new ReadingMap.ReadingMapEntry(-offsetX / leftBoxWidth, -offsetY / currentSpread.getSpreadHeight(),
                    leftBoxWidthFraction, leftBoxHeight, leftBoxZoom, leftBoxTileStage, leftBoxVisibility,
                    currentSpread.leftSlot.page.number);
                entries[1] = new ReadingMap.ReadingMapEntry(Math.max(0, rightBoxLeft), -offsetY / currentSpread.getSpreadHeight(),
                    overlayWidthFraction, leftBoxHeight, scale * 100.0f / AccountUtils.density,
                    scale / currentSpread.fitScale,
                    rightBoxVisibility,
                    currentSpread.rightSlot.page.number);

                // Pages that are scrolled fully off screen become null entries, so callers must
                // accept nulls in the array.
                if (entries[0].visibility < 1e-5f) entries[0] = null;

                if (rightBoxVisibility < 1e-5f) {
                    entries[1] = null;
                }
            }
        } else {
            // With a single page, the fractions are taken over the whole spread width, and
            // visibility is always 1.
            entries = new ReadingMap.ReadingMapEntry[1];

            if (isZoomed()) {
                entries[0] = new ReadingMap.ReadingMapEntry(-offsetX / (float) currentSpread.getSpreadWidth(),
                    -offsetY / currentSpread.getSpreadHeight(),
                    getViewWidth() / (float) currentSpread.getSpreadWidth(),
                    getViewHeight() / (float) currentSpread.getSpreadHeight(),
                    scale * 100.0f / AccountUtils.density,
                    scale / currentSpread.fitScale,
                    1.0f,
                    currentPage.number);
            } else {
                entries[0] = new ReadingMap.ReadingMapEntry(0, -offsetY / currentSpread.getSpreadHeight(), 1.0f,
                    getViewHeight() / (float) currentSpread.getSpreadHeight(),
                    scale * 100.0f / AccountUtils.density,
                    scale / currentSpread.fitScale,
                    1.0f,
                    currentPage.number);
            }
        }

        return entries;
    }

    @Override
    public DisplayBox getDisplayBox() {
        return currentSpread;
    }

    @Override
    public DisplayBox getSiblingBoxPrev() {
        return prevSpread;
    }

    @Override
    public DisplayBox getSiblingBoxNext() {
        return nextSpread;
    }

    static {
        // The static finals are assigned here; SPREAD_GAP is the edge margin plus PAGE_GAP.
        int baseGap = BaseRenderView.PAGE_GAP;
        SPREAD_GAP = NewspaperView.getEdgeMargin() + baseGap;
        EDGE_SLOP = AccountUtils.density * 5.0f;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Every page icon is moved off screen and untagged, and drawSpread then places icons only
        // for pages drawn in this pass.
        for (View overlay : (ArrayList<View>) getNewspaperRenderView().pageIconViews) {
            overlay.setTranslationX(-500.0f);
            overlay.setTag(null);
        }

        Page leftPage = currentSpread.leftSlot.page;
        PageOverlay rightSlot = currentSpread.rightSlot;
        if (leftPage == null && rightSlot.page == null) {
            return;
        }

        // Without a selected article, any highlight from an earlier frame is switched off.
        if (selectedArticle == null) {
            showSelection = false;
        }

        // The vertical offset comes from the page that drawSpread uses as its reference: the left
        // page, or the right page when there is no left page.
        float topOffset = getPageTopOffset(leftPage == null ? rightSlot.page : leftPage, scale);
        currentSpread.drawSpread(canvas, offsetX, offsetY + getPaddingTop() + topOffset, scale, true);

        if (!scaling && showSelection) {
            // By default the highlight is placed using currentPage's bounds at the view scale.
            float left = offsetX + (currentPage.bounds.left * scale);
            float top = offsetY + getPaddingTop() + (currentPage.bounds.top * scale);
            float selectionScale = scale;

            // The selected article is on the right page, which is drawn at its own scale
            if (currentSpread.rightSlot != null && currentSpread.rightSlot.page != null
                    && selectedArticle != null && selectedArticle.page.number == currentSpread.rightSlot.page.number) {
                // The right page's scale is the left page's height at the view scale divided by
                // the right page's height. Its origin sits past currentPage's scaled width.
                selectionScale = (currentPage.bounds.height * scale) / currentSpread.rightSlot.page.bounds.height;
                left = offsetX + (currentPage.bounds.width * scale)
                    + (currentSpread.rightSlot.page.bounds.left * selectionScale);
                top = offsetY + getPaddingTop()
                    + (currentSpread.rightSlot.page.bounds.top * selectionScale);
            }

            drawArticleSelection(canvas, left, top + topOffset, selectionScale);
        }

        if (nextSpread.getSpreadWidth() > 0) {
            // Neighbours are drawn at their own fit-mode scale and at the positions the base class
            // gives, with animating false. Empty neighbours are skipped.
            nextSpread.drawSpread(canvas, getSiblingNextX(),
                getPageTopOffset(nextSpread.leftSlot.page != null ? nextSpread.leftSlot.page : nextSpread.rightSlot.page,
                    nextSpread.getScaleFor(fitWidth)) + getPaddingTop(),
                nextSpread.getScaleFor(fitWidth), false);
        }
        if (prevSpread.getSpreadWidth() > 0) {
            prevSpread.drawSpread(canvas, getSiblingPrevX(),
                getPageTopOffset(prevSpread.leftSlot.page != null ? prevSpread.leftSlot.page : prevSpread.rightSlot.page,
                    prevSpread.getScaleFor(fitWidth)) + getPaddingTop(),
                prevSpread.getScaleFor(fitWidth), false);
        }

        // Runs after all spreads so that anything the base class draws lies on top.
        super.onDraw(canvas);
    }

    @Override
    public final void handleTouch(MotionEvent event) {
        // Touches pass on only when a page is current and the view is interactive, shown and has
        // content.
        if (currentPage != null && isInteractive() && isShown() && hasContent()) {
            Page page;
            float touchScale;
            float topOffset;

            topOffset = getPageTopOffset(currentPage, scale);
            if (currentSpread.isWithinSpread(event.getX())) {
                if (getListener() != null) {
                    page = currentSpread.leftSlot.page;
                    if (page == null) {
                        page = currentPage;
                    }
                    // Past the left page's scaled width, the x value is shifted onto the right
                    // page and divided by the height-matched scale. Example: scale 0.5, left page
                    // 1600 wide (800 px), x 1000 gives 200 px into the right page. With heights
                    // 2000 and 2050, touchScale is 0.4878 and the page x is about 410.
                    float elementX = event.getRawX() - offsetX;
                    touchScale = scale;
                    if (currentSpread.rightSlot.page != null && elementX > scale * page.bounds.width) {
                        elementX -= scale * page.bounds.width;
                        if (currentSpread.leftSlot.page != null) {
                            touchScale *= (float) currentSpread.leftSlot.page.bounds.height /
                                        currentSpread.rightSlot.page.bounds.height;
                        }
                        page = currentSpread.rightSlot.page;
                    }
                    // The y value subtracts padding, pan and the top offset of currentPage, then
                    // is divided by the same touchScale.
                    onPageTouched(event, page, elementX / touchScale, (event.getRawY() - getPaddingTop() - offsetY - topOffset) / touchScale);
                }
            }
        }
    }

    @Override
    public final void initGestures() {
        // A single tap left of the spread calls showPreviousPage(0), a tap right of it calls
        // showNextPage(0), and a tap inside is sent to handleSingleTap. A right-only spread never
        // takes the previous branch and a left-only spread never takes the next branch. Double
        // taps zoom.
        gestureDetector = new GestureDetector(getContext(), new RenderViewTapListener());
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public final boolean onSingleTapConfirmed(MotionEvent event) {
                DoublePageNewspaperView out = DoublePageNewspaperView.this;
                if (out.currentPage == null) {
                    return false;
                }
                float x = event.getX();
                if (out.currentSpread.isRightOnly()
                        || x >= out.currentSpread.getCenterOffset() - EDGE_SLOP) {
                    if (out.currentSpread.isLeftOnly()
                            || x <= out.currentSpread.getSpreadWidth()
                                    + (out.currentSpread.isRightOnly() ? SPREAD_GAP : out.currentSpread.getCenterOffset())
                                    + EDGE_SLOP) {
                        SpreadBox currentSpread = out.currentSpread;
                        PageOverlay sw = currentSpread.leftSlot.page != null
                                ? currentSpread.leftSlot
                                : currentSpread.rightSlot;
                        if (sw.page != null && sw.page.bounds != null) {
                            float xs = event.getRawX() - out.offsetX;
                            float leftSwipeWidth = sw.page.bounds.width * out.scale;
                            boolean isIconArea = true;
                            // The tap is routed to the right slot once it passes the left page's
                            // scaled width, and x becomes relative to that page.
                            if (currentSpread.rightSlot.page != null && xs > leftSwipeWidth) {
                                sw = currentSpread.rightSlot;
                                xs = xs - leftSwipeWidth;
                            } else if (currentSpread.leftSlot.page == null
                                    || currentSpread.rightSlot.page == null) {
                                // A lone page: taps beside it are not on the page
                                RectF ptr = (currentSpread.leftSlot.page != null
                                        ? currentSpread.leftSlot.page.bounds
                                        : currentSpread.rightSlot.page.bounds).toRectF(out.scale);
                                if (out.currentSpread.leftSlot.page != null && !ptr.contains(xs, ptr.top)) {
                                    isIconArea = false;
                                }
                                if (out.currentSpread.rightSlot.page != null
                                        && !ptr.contains(xs - leftSwipeWidth + out.currentSpread.getSpreadWidth(), ptr.top)) {
                                    isIconArea = false;
                                }
                            }

                            // Without fullscreen, raw coordinates include the status bar
                            Rect visibleSpot = new Rect();
                            if ((ActivityHelper.ActivityLauncher.getActivity(out.getContext()).getWindow().getDecorView()
                                        .getSystemUiVisibility() & 1024) == 0) {
                                ActivityHelper.ActivityLauncher.getActivity(out.getContext()).getWindow().getDecorView()
                                    .getWindowVisibleDisplayFrame(visibleSpot);
                            }
                            // The y value is worked out as in handleTouch, minus the visible
                            // frame's top. The tap-behaviour setting and isIconArea decide how
                            // handleSingleTap reacts.
                            return out.handleSingleTap(sw, xs,
                                event.getRawY() - visibleSpot.top - out.getPaddingTop() - out.offsetY
                                    - out.getPageTopOffset(out.currentPage, out.scale),
                                AppContainer.getInstance().getSubscriptionProvider().tapBehavior,
                                isIconArea);
                        }
                        return false;
                    }

                    Animation animation = out.getAnimation();
                    // A running view animation is cancelled before the page changes.
                    if (animation != null && !animation.hasEnded()) {
                        animation.cancel();
                    }

                    out.showNextPage(0);
                    return false;
                }

                Animation animation = out.getAnimation();
                if (animation != null && !animation.hasEnded()) {
                    animation.cancel();
                }

                out.showPreviousPage(0);
                return false;
            }

            @Override
            public final boolean onDoubleTap(MotionEvent event) {
                DoublePageNewspaperView out = DoublePageNewspaperView.this;
                float panY = out.getPageTopOffset(out.currentPage, out.scale);
                // Double taps outside the spread do nothing, and a fling is stopped only once a
                // double tap lands on the spread.
                if (!out.currentSpread.isWithinSpread(event.getX())) {
                    return false;
                }

                out.cancelFling();
                // Taps within the top padding never zoom; if zoom is not allowed, onZoomNotAllowed
                // reports it instead.
                if (event.getRawY() <= out.getPaddingTop()) {
                    return false;
                } else if (!out.isZoomAllowed()) {
                    out.onZoomNotAllowed();
                    return false;
                } else {
                    return out.zoomToPoint(out.currentSpread, out.fitWidth, null, event.getRawX(),
                            event.getRawY() - panY, null);
                }

            }

            @Override
            public final boolean onDoubleTapEvent(MotionEvent event) {
                // Returning false leaves the events inside a double tap to other handlers.
                return false;
            }
        });
        // Uses the scale detector subclass that logs and swallows IllegalArgumentException from
        // touch handling.
        scaleGestureDetector = new SafeScaleGestureDetector(getContext(), new RenderViewScaleListener());
        setOnTouchListener(new RenderViewTouchListener());
    }
}
