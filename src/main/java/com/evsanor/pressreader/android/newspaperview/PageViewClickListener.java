/*
 * On each click, switches the stored panel into page-view mode, then reports the PageView toolbar
 * item to the panel class's static handler.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import app.session3.ToolbarItemView;

public final class PageViewClickListener implements View.OnClickListener {
	public final NewspaperViewNavigationPanel panel;

	public PageViewClickListener(NewspaperViewNavigationPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		panel.setPageViewMode(true);
		NewspaperViewNavigationPanel.onToolbarItemClicked(ToolbarItemView.ToolbarItem.PageView);
	}
}
