package com.evsanor.pressreader.android.newspaperview;

import java.lang.ref.WeakReference;

import vv.j_2;

public final class ViewValidityPredicate implements j_2<Long> {

	public final PageOverlay	pageView;
	public final WeakReference<?> viewRef;

	public ViewValidityPredicate(PageOverlay pageView, WeakReference<?> viewRef) {
		this.pageView = pageView;
		this.viewRef = viewRef;
	}

	@Override
	public boolean test(Long tick) {
		return pageView.hasPages() || viewRef.get() == null;
	}

}
