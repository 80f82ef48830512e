/*
 * An RxJava predicate on timer ticks that becomes true once the page overlay reports pages or once
 * the weakly held view has been cleared.
 */
package com.evsanor.pressreader.android.newspaperview;

import java.lang.ref.WeakReference;

import io.reactivex.functions.Predicate;

public final class ViewValidityPredicate implements Predicate<Long> {

	public final PageOverlay	pageView;
	public final WeakReference<?> viewRef;

	public ViewValidityPredicate(PageOverlay pageView, WeakReference<?> viewRef) {
		this.pageView = pageView;
		this.viewRef = viewRef;
	}

	@Override
	public boolean test(Long tick) {
		return pageView.getHasPages() || viewRef.get() == null;
	}

}
