package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import java.lang.ref.WeakReference;

import io.reactivex.functions.Consumer;

/** A refresh tick: redraws the render view while it is still alive and the overlay has a page. */
public final class RefreshConsumer implements Consumer<Long> {

	public final PageOverlay	pageView;
	public final WeakReference<?> viewRef;

	public RefreshConsumer(PageOverlay pageView, WeakReference<?> viewRef) {
		this.pageView = pageView;
		this.viewRef = viewRef;
	}

	@Override
	public void accept(Long tick) {
		Object view = viewRef.get();
		if (view instanceof View && pageView.page != null) {
			((View) view).postInvalidate();
		}
	}

}
