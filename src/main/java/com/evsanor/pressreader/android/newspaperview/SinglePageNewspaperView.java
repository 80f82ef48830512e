/*
 * Renders newspaper pages one at a time using three SinglePageBox slots, named current, next and
 * prev, each owning a PageOverlay bound to at most one page. The slot named next holds the page
 * before the current one, and the slot named prev holds the page after it. setCurrentPage binds
 * the current slot, restores the per-issue fit-width preference, centres the page and refills the
 * neighbouring slots. During a drag, handlePageSwitch rotates the slots once the offset passes a
 * threshold, refills the slot that was freed and calls applyCurrentPage. onDraw paints the current
 * page, the selection and both neighbours.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.NewspaperView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import device.AppDeviceType;
import app.di2.AppContainer;
import app.issue.Page;
import app.issue.PlaceholderPage;
import readingmap.ReadingMap;
import navigation.ActivityHelper;

public class SinglePageNewspaperView extends BaseRenderView {

	public SinglePageBox	currentBox;
	public SinglePageBox	nextBox;
	public SinglePageBox	prevBox;

	/**
	 * Keeps a page's fit-height and fit-width scales next to its overlay. Size queries return 0
	 * while no page is bound, and callers treat a zero width as an empty slot.
	 */
	public final class SinglePageBox implements DisplayBox {
		public final PageOverlay	pageView;
		public float	fitScale;
		public float	widthScale;

		public SinglePageBox() {
			pageView = SinglePageNewspaperView.this.createPageView();
		}

		@Override
		public PageOverlay[] getPageViews() {
			if (pageView != null)
				return new PageOverlay[]{pageView};
			else
				return null;
		}

		@Override
		public void scheduleRepaint() {
			BaseRenderView parent = SinglePageNewspaperView.this;
			parent.disposables.add(pageView.startPeriodicRefresh(new WeakReference<>(parent)));
		}

		private SinglePageNewspaperView getOuter() {
			return SinglePageNewspaperView.this;
		}

		/**
		 * With a 1000x1600 view and a 500x1000 page, fitScale is 1.6 and widthScale is 2.0, so 1.6
		 * is kept. In landscape, the width scale is always used.
		 */
		@Override
		public void computeFitScale() {
			fitScale = 0f;
			BaseRenderView view = getOuter();

			float  vheight = view.getViewHeight();
			float  vwidth = view.getViewWidth();

			if (pageView.page != null) {
				fitScale = vheight / pageView.page.bounds.height;
			}

			widthScale = vwidth / getScaledWidth(1f); 

			if (fitScale > widthScale || vheight < vwidth) {
				fitScale = widthScale;
			}
		}

		@Override
		public float getFitScale() {
			return fitScale;
		}

		@Override
		public float getWidthScale() {
			return widthScale;
		}

		@Override
		public float getScaleFor(boolean fitWidth) {
			return fitWidth ? widthScale : fitScale;
		}

		/**
		 * A zero on either side counts as unknown, so the result is false.
		 */
		@Override
		public boolean exceedsWidthScale(float scale) {
			return (scale != 0 && widthScale != 0 && scale > widthScale);
		}

		@Override
		public int getScaledWidth(float scale) {
			Page page = pageView.page;
			return page == null ? 0 : (int) page.bounds.toRectF(scale).width();
		}

		@Override
		public int getCurrentWidth() {
			BaseRenderView view = getOuter();
			return getScaledWidth(view.scale);
		}

		@Override
		public int getCenteredOffset(float scale) {
			BaseRenderView  view = getOuter();
			// With a 1000px view and an 800px page, the offset is 100. Once the zoom passes the
			// width scale, the offset is 0 so the page starts at the left edge.
			return !exceedsWidthScale(scale) ? (view.getViewWidth() - getScaledWidth(scale)) / 2 : 0;
		}

		@Override
		public int getCurrentHeight() {
			BaseRenderView  view = getOuter();
			return getScaledHeight(view.scale);
		}

		@Override
		public int getCenterOffset() {
			BaseRenderView  view = getOuter();
			return getCenteredOffset(view.scale);
		}

		@Override
		public int getScaledHeight(float scale) {
			Page page = pageView.page;
			return page == null ? 0 : (int) page.bounds.toRectF(scale).height();
		}

		@Override
		public boolean acceptsScale(float scale) {
			return true;
		}

		@Override
		public boolean isFitWidthMode() {
			return getOuter().fitWidth;
		}

		@Override
		public void resetPageView() {
			pageView.buildPendingQueue();
		}

		@Override
		public boolean isAtFirstPage() {
			return pageView.page.isFirst();
		}

		@Override
		public boolean isAtLastPage() {
			return pageView.page.isLast();
		}

		/**
		 * Skips the work when this page is already bound, unless forceRepaint is set. After a
		 * rebind it recomputes the scales and attaches a tile request for the page number, using
		 * the tiling rect for the view size and the scale of the current fit mode.
		 */
		public static void bindPage(SinglePageBox box, Page page, boolean forceRepaint) {
			PageOverlay pageOverlay = box.pageView;
			
			if (forceRepaint || pageOverlay.page != page) {
				pageOverlay.bindPage(page);
				box.computeFitScale();
			
				SinglePageNewspaperView outer = box.getOuter();

				Rect boxSize = new Rect(0, 0, outer.getViewWidth(), outer.getViewHeight()); 
				Rect tilingRect = BaseRenderView.getTilingRect(boxSize);
				Page boundPage = pageOverlay.page;

				if (boundPage != null)
					pageOverlay.attachListener(new BaseRenderView.TileRequest(boundPage.number, tilingRect, box.getScaleFor(outer.fitWidth)));
			}
		}

		public final void drawBox(Canvas cv, float xoffs, float yoffs, float scale, boolean updateArticle) {
			PageOverlay pageOverlay = pageView;
			// Unbound slots and placeholder pages draw nothing.
			if (pageOverlay.page != null && !(pageOverlay.page instanceof PlaceholderPage)) {
				pageOverlay.drawOverlay(cv, scale, xoffs, yoffs, updateArticle);

				BaseRenderView  outer = getOuter();
				if (outer.cardBinder != null && pageOverlay.isVisibleFor(outer.cardBinder)) {
					// Places the page's overlay at the horizontal centre of the drawn page.
					outer.getNewspaperRenderView().placeOverlay(pageOverlay.page.number, xoffs + getCurrentWidth() / 2.0F,
									pageOverlay.getHasPages(), outer.cardBinder != null && outer.cardBinder.containsPage(pageOverlay.page.number));

				}
				// The menu icon area is a square whose side is the page width at the drawing
				// scale.
				int menuItemSize = pageOverlay.page != null ? (int) pageOverlay.page.bounds.toRectF(scale).width() : 0;
				pageOverlay.drawMenuIcon(cv, xoffs, yoffs, menuItemSize, menuItemSize, true);
			}
		}
	}

	public SinglePageNewspaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestures();
	}

	@Override
	public final boolean isSinglePage() {
		return true;
	}

	@Override
	public final void initBoxes() {
		currentBox	= new SinglePageBox();
		nextBox		= new SinglePageBox();
		prevBox		= new SinglePageBox();
	}

	@Override
	public final void recycleBoxes() {
		// Only the current overlay is cleared here; the rest is left to the base class.
		if (currentBox != null)
			currentBox.pageView.clear();

		super.recycleBoxes();
	}

	@Override
	public final void updateNextBox(boolean forcedRepaint) {
		// After a rotation this slot can still point at the current box, so a fresh box is made to
		// avoid rebinding the current page.
		if (nextBox == currentBox) {
			nextBox = new SinglePageBox();
		}

		// On the first page, or with no page, the slot is left empty. In circular mode, the first
		// page instead wraps to getPageNPlus1, unless it is a placeholder.
		if (currentPage == null || currentPage.isFirst()) {
			nextBox = new SinglePageBox();
			if (isCircular()) {
				if (currentPage != null && currentPage.isFirst()) {
					if (!(currentPage instanceof PlaceholderPage)) {
						SinglePageBox.bindPage(nextBox, getPageNPlus1(), forcedRepaint);
					}
				}
			}
		} else {
			if (isCircular() && currentPage.isFirst())
				SinglePageBox.bindPage(nextBox, getPageNPlus1(), forcedRepaint);
			else
				SinglePageBox.bindPage(nextBox, currentPage.getPrevious(), forcedRepaint);
		}
	}

	@Override
	public final void updatePrevBox(boolean forcedRepaint) {
		if (prevBox == currentBox) {
			prevBox = new SinglePageBox();
		}

		// This mirrors updateNextBox: on the last page the slot is empty, or in circular mode it
		// wraps to getPage0.
		if (currentPage == null || currentPage.isLast()) {
			prevBox = new SinglePageBox();
			if (isCircular()) {
				if (currentPage != null && currentPage.isLast()) {
					if (!(currentPage instanceof PlaceholderPage)) {
						SinglePageBox.bindPage(prevBox, getPage0(), forcedRepaint);
					}
				}
			}

		} else {
			if (isCircular() && currentPage.isLast())
				SinglePageBox.bindPage(prevBox, getPage0(), forcedRepaint);
			else
				SinglePageBox.bindPage(prevBox, currentPage.getNext(), forcedRepaint);
		}
	}

	@Override
	public DisplayBox getDisplayBox() {
		return currentBox;
	}

	@Override
	public DisplayBox getSiblingBoxPrev() {
		return prevBox;
	}

	@Override
	public DisplayBox getSiblingBoxNext() {
		return nextBox;
	}

	@Override
	public ReadingMap.ReadingMapEntry[] getRenderViewReadingMapData() {
		// Builds one entry from the offsets and the view size relative to the current page's
		// scaled size, the zoom as a percentage of AppDeviceType.baseScale, and the zoom relative
		// to the fit scale.
		ReadingMap.ReadingMapEntry[] entry = new ReadingMap.ReadingMapEntry[1];

		if (currentBox != null) {
			entry[0] = new ReadingMap.ReadingMapEntry(-offsetX / currentBox.getCurrentWidth(),
						       -offsetY / currentBox.getCurrentHeight(),
						       (float) getViewWidth() / currentBox.getCurrentWidth(),
						       (float) getViewHeight() / currentBox.getCurrentHeight(),
						       100 * scale / AppDeviceType.baseScale,
						       scale / currentBox.getScaleFor(fitWidth), 1f,
						       currentPage.number);
		}
		return entry;
	}

	@Override
	public final boolean handlePageSwitch() {
		// Pages never switch in the middle of a pinch.
		if (scaling) {
			return false;
		}

		Page page = currentBox.pageView.page;

		if (offsetX > 0 && lastDeltaX > 0 && prevBox.getCurrentWidth() > 0) {
			// Switches once a rightward drag passes the current centre offset plus half the width
			// of the page in the prev slot. That page becomes current, the old current moves to
			// the next slot, and the old next overlay is cleared.
			if (offsetX >= currentBox.getCenterOffset() + prevBox.getScaledWidth(prevBox.getScaleFor(fitWidth)) / 2) {
				currentPage = prevBox.pageView.page;
				nextBox.pageView.clear();
				nextBox = currentBox;
				currentBox = prevBox;
				updatePrevBox(false);
				// Shifts the offset by the new page's width plus the gap so the content does not
				// jump on screen after the rotation.
				offsetX -= currentBox.getScaledWidth(currentBox.getScaleFor(fitWidth)) + pageGap;
				offsetY = 0;
				applyCurrentPage();
				return true;
			}
		}

		if (offsetX < 0 && lastDeltaX < 0 && nextBox.getCurrentWidth() > 0) {
			float xOffset = Math.abs(offsetX);

			int nextWidth = 0;
			// With a current width of 800 and a next centre offset of 100, a plain drag switches
			// after 300px, while a fling needs 600px.
			if (isFlinging()) {
				nextWidth = currentBox.getCurrentWidth() - 2 * nextBox.getCenteredOffset(nextBox.getScaleFor(fitWidth));
			}
			else {
				nextWidth = currentBox.getCurrentWidth() / 2 - nextBox.getCenterOffset();
			}

			if (xOffset > nextWidth) {
				currentPage = nextBox.pageView.page;
				prevBox.pageView.clear();
				prevBox = currentBox;
				currentBox = nextBox;
				updateNextBox(false);
				offsetX += prevBox.getCurrentWidth() + pageGap;
				offsetY = 0;
				applyCurrentPage();
				return true;
			}
		}
		// Without circular mode, the first and last pages are clamped. The edge callbacks fire,
		// and the offset snaps to the centre, or to the matching view edge when the zoom exceeds
		// the width scale.
		if (page != null && !isCircular() && (page.isLast() || page.isFirst())) {
			float width = page.bounds.toRectF(scale).width();
			if (offsetX + width + currentBox.getCenterOffset() < getViewWidth()
					&& page.isFirst()) {
				onFirstPageEdge();
				if (currentBox.exceedsWidthScale(scale)) {
					offsetX = getViewWidth() - width;
				} else {
					offsetX = currentBox.getCenterOffset();
				}
			} else if (offsetX > currentBox.getCenterOffset() && page.isLast()) {
				onLastPageEdge();
				if (currentBox.exceedsWidthScale(scale)) {
					offsetX = 0;
				} else if (lastDeltaX > 0){
					offsetX = currentBox.getCenterOffset();
				}
			}
		}
		return false;
	}

	/**
	 * Used after a drag switch. Unlike setCurrentPage it does not recentre, because
	 * handlePageSwitch has already corrected the offset.
	 */
	public final void applyCurrentPage() {
		fitWidth = isFitWidthEnabled();
		scale = currentBox.getScaleFor(fitWidth);

		currentBox.pageView.buildHotspots();
		currentBox.scheduleRepaint();

		currentBox.resetPageView();
		postInvalidate();
		if (getListener() != null)
			((NewspaperView.PageListener) getListener()).onPageChanged(currentPage);
	}

	/**
	 * The preference key is per issue cid and defaults to true. With no current page the result is
	 * false.
	 */
	public final boolean isFitWidthEnabled() {
		if (currentPage != null) {
			SharedPreferences prefs = AppContainer.getInstance().getSubscriptionProvider().prefs;
			return prefs.getBoolean("Newspaperview_fitwidth_single_" + currentPage.layout.getIssue().getCid(), true);			
		}
		return false;
	}


	@Override
	public void setCurrentPage(Page page, boolean forced) {
		// A null page leaves the whole view unchanged.
		if (page == null)
			return;

		selectedArticle = null;
		currentPage = page;
		SinglePageBox.bindPage(currentBox, page, forced);
		fitWidth = isFitWidthEnabled();
		scale = currentBox.getScaleFor(fitWidth);
		offsetX = currentBox.getCenterOffset();
		offsetY = 0;

		// Neighbours are not rebound mid-fling.
		if (!isFlinging()) {
			updateNextBox(forced);
			updatePrevBox(forced);
		}

		currentBox.pageView.buildHotspots();
		currentBox.scheduleRepaint();
		currentBox.resetPageView();
		postInvalidate();
		
		if (getListener() != null) {
			((NewspaperView.PageListener) getListener()).onPageChanged(page);
		}
	}

	@Override
	public final void onDraw(Canvas cv) {
		
		// Every overlay view is moved off-screen and untagged, so that only the views placed again
		// by drawBox show for this frame.
		for (View v : (ArrayList<View>) getNewspaperRenderView().overlayViews) {
			v.setTranslationX(-500);
			v.setTag(null);
		}
		
		if (currentBox == null)
			return;

		Page page = currentBox.pageView.page;
		if (page == null)
			return;

		if (selectedArticle == null) {
			showSelection = false;
		}
		float pmoffs = getPageTopOffset(page, scale);

		currentBox.drawBox(cv, 0 + offsetX, offsetY + getPaddingTop() + pmoffs, scale, true);

		if (!scaling && showSelection) {
			float selY = offsetY + getPaddingTop() + currentPage.bounds.top * scale;
			float selScale = scale;

			// When the selected article is on the bound page, the selection scale is adjusted by
			// the ratio of the current page height to the bound page height.
			if (currentBox.pageView != null && currentBox.pageView.page != null && selectedArticle != null && selectedArticle.page.number == currentBox.pageView.page.number) {
				selScale =  scale * currentPage.bounds.height / currentBox.pageView.page.bounds.height;
				selY = offsetY + getPaddingTop() + currentBox.pageView.page.bounds.top * scale;
			}

			drawSelection(cv, offsetX, selY + pmoffs, selScale);
		}

		// Neighbouring pages are drawn at their own fit-mode scale, not at the current zoom.
		if (nextBox.getCurrentWidth() > 0) {
			float publicationOffset = getSiblingNextX();
			float pageSpreadOffset = getPaddingTop();
			nextBox.drawBox(cv, publicationOffset, pageSpreadOffset + getPageTopOffset(nextBox.pageView.page, nextBox.getScaleFor(fitWidth)), nextBox.getScaleFor(fitWidth), false);
		}
		if (prevBox.getCurrentWidth() > 0) {
			float publicationOffset = getSiblingPrevX();
			float pageSpreadOffset = getPaddingTop();
			prevBox.drawBox(cv, publicationOffset, pageSpreadOffset + getPageTopOffset(prevBox.pageView.page, prevBox.getScaleFor(fitWidth)), prevBox.getScaleFor(fitWidth), false);
		}

		super.onDraw(cv);
	}

	@Override
	public final void saveFitWidth(boolean fitWidth) {
		// Uses the same per-issue key that isFitWidthEnabled reads; apply writes asynchronously.
		AppContainer.getInstance().getSubscriptionProvider().prefs.edit()
				.putBoolean("Newspaperview_fitwidth_single_" + currentPage.layout.getIssue().getCid(), fitWidth)
				.apply();
	}

	@Override
	public final void notifyTouch(MotionEvent me) {
		if (currentPage == null || !isTouchEnabled() || !isShown() || !isReady() || getListener() == null) {
			return;
		}
		Page page = currentBox.pageView.page != null ? currentBox.pageView.page : currentPage;
		// Converts screen coordinates to page coordinates: rawX 500, offsetX 100 and scale 2 give
		// x 200.
		dispatchPageTouch(me, page, (me.getRawX() - offsetX) / scale, (me.getRawY() - getPaddingTop() - offsetY - getPageTopOffset(currentPage, scale)) / scale);
	}

	@Override
	public final void initGestures() {
		gestureDetector = new GestureDetector(getContext(), new BaseRenderView.RenderViewTapListener());
		gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent event) {
				if (currentPage == null) {
					return false;
				}

				PageOverlay   page = currentBox.pageView;
				if (page.page == null || page.page.bounds == null) {
					return false;
				}

				float xPos = event.getRawX() - offsetX;

				// Unless the layout is fullscreen, raw coordinates include the area above the visible frame
				Rect rootViewWindowRect = new Rect();
				// When the fullscreen flag is set, the rect stays all zero and nothing is
				// subtracted.
				if ((ActivityHelper.ActivityLauncher.findActivity(getContext()).getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0){
					ActivityHelper.ActivityLauncher.findActivity(getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rootViewWindowRect);
				}

				float yPos = event.getRawY() - rootViewWindowRect.top - SinglePageNewspaperView.this.getPaddingTop() - offsetY - getPageTopOffset(currentPage, scale);

				return SinglePageNewspaperView.this.handleTap(page, xPos, yPos, true, true);
			}

			@Override
			public boolean onDoubleTap(MotionEvent event) {
				stopFling();
				float pmoffs = getPageTopOffset(currentPage, scale);
				// Double taps above the page top are ignored.
				if (event.getRawY() > getPaddingTop() + pmoffs) {
					if (isZoomEnabled()) {
						return zoomAt(currentBox, fitWidth, null, event.getRawX(), event.getRawY() - pmoffs, null);
					} else {
						onZoomDisabled();
						return false;
					}
				} else {
					return false;
				}
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent event) {
				return false;
			}
		});

		// Uses SafeScaleDetector so that pinch errors thrown by the platform detector are logged
		// instead of thrown.
		scaleDetector = new SafeScaleDetector(getContext(), new BaseRenderView.RenderViewScaleListener());
		setOnTouchListener(new BaseRenderView.RenderViewTouchListener());
	}
}
