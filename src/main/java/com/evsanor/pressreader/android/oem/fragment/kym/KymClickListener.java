/*
 * Routes a click by the kind fixed at construction. Kind 0 passes the clicked view to the
 * fragment's primary action handler. Any other kind hands it to a SliderPageAdapter as a page
 * click.
 */
package com.evsanor.pressreader.android.oem.fragment.kym;

import android.view.View;

import com.evsanor.pressreader.android.pageslider.PageSliderPageView;

import slider.SliderPageAdapter;

public final class KymClickListener implements View.OnClickListener {
	public final Object target;
	public final int kind;

	public KymClickListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		int index = kind;
		Object target = this.target;
		switch (index) {
			case 0:
				KymWebViewerFragment mWebViewerFragment = (KymWebViewerFragment)target;
				KymWebViewerFragment.onPrimaryActionClick(mWebViewerFragment, view);
				break;
			default:
				SliderPageAdapter listener = (SliderPageAdapter)target;
				// The default branch requires the clicked view itself to be a PageSliderPageView,
				// or the cast throws ClassCastException.
				listener.onPageClick((PageSliderPageView)view);
				break;
		}
	}
}
