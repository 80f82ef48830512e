/*
 * Dispatches a click by the action code fixed at construction. Code 0 reports the Font toolbar
 * item to the navigation panel class, and any other code hides the target popup.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.view.FilterPopup;

import app.session3.ToolbarItemView;

public final class ActionClickListener implements View.OnClickListener {
	public final ViewGroup target;
	public final int action;

	public ActionClickListener(ViewGroup target, int action) {
		this.action = action;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		int index = action;
		ViewGroup target = this.target;
		// Any non-zero code, negative included, takes the default branch, so the target must then
		// be a FilterPopup or the cast throws ClassCastException.
		switch (index) {
			case 0:
				NewspaperViewNavigationPanel panel = (NewspaperViewNavigationPanel)target;
				NewspaperViewNavigationPanel.onToolbarItemClicked(ToolbarItemView.ToolbarItem.Font);
				break;
			default:
				((FilterPopup)target).setShowPopup(false);
				break;
		}
	}
}
