/*
 * Forwards every click as the More toolbar item to the static click handler of
 * NewspaperViewNavigationPanel, whichever view was clicked.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import app.session3.ToolbarItemView;

public final class MoreClickListener implements View.OnClickListener {
	public final NewspaperViewNavigationPanel panel;

	public MoreClickListener(NewspaperViewNavigationPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		NewspaperViewNavigationPanel.onToolbarItemClicked(ToolbarItemView.ToolbarItem.More);
	}
}
