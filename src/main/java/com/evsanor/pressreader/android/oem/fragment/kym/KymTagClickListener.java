/*
 * Routes a click by the kind fixed at construction. Kind 0 passes the clicked view to the
 * fragment's secondary action handler. Any other kind reads the view's tag as a VoidSubscriber and
 * hands it to a SliderItemAdapter as an item click.
 */
package com.evsanor.pressreader.android.oem.fragment.kym;

import android.view.View;

import slider.SliderItemAdapter;
import slider.VoidSubscriber;

public final class KymTagClickListener implements View.OnClickListener {
	public final Object target;
	public final int kind;

	public KymTagClickListener(int kind, Object target) {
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
				KymWebViewerFragment.onSecondaryActionClick(mWebViewerFragment, view);
				break;
			default:
				SliderItemAdapter listener = (SliderItemAdapter)target;
				// The tag must be a VoidSubscriber or null; a null tag reaches onItemClick as
				// null, and any other type throws ClassCastException.
				VoidSubscriber listenerChild = (VoidSubscriber)view.getTag();
				listener.onItemClick(listenerChild);
				break;
		}
	}
}
