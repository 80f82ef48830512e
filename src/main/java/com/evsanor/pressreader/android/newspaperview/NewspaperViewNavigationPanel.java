package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.session3.ToolbarItemView;
import events.EventBus;

/**
 * The reader's bottom panel: page view or text view, font, favorites, more. Its buttons post
 * their choice on EventBus as ToolbarItemView events, like the page-view toolbar does; the reader
 * acts on them.
 */
public class NewspaperViewNavigationPanel extends LinearLayout {

    // True while the pages are shown, false in the text view.
    public boolean pageMode = true;

    public NewspaperViewNavigationPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the panel in the given mode; the text-view state is drawn as selected. */
    public void switchMode(boolean pageMode) {
        this.pageMode = pageMode;
        setSelected(!pageMode);
    }

    /** The page-view button's name for switchMode. */
    public void setPageViewMode(boolean pageMode) {
        switchMode(pageMode);
    }

    public static void onToolbarItemClicked(ToolbarItemView.ToolbarItem item) {
        EventBus.instance.post(new ToolbarItemView(item));
    }

    /** A change between page view and text view (ToolbarItem.PageView / TextView). */
    public static void onModeSelected(ToolbarItemView.ToolbarItem mode) {
        EventBus.instance.post(new ToolbarItemView(mode));
    }
}
