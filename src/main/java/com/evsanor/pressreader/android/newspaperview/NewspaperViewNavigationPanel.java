package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evsanor.arkansas.android.R;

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

    // Each button of the panel's layout gets its listener; a tap between the buttons tells
    // open popups to close.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listen(R.id.nav_panel_page_view, new PageViewClickListener(this));
        listen(R.id.nav_panel_text_view, new NavigationClickListener(this, 0));
        listen(R.id.nav_panel_font, new ActionClickListener(this, 0));
        listen(R.id.nav_panel_favorites, new FavoritesClickListener(this));
        listen(R.id.nav_panel_more, new MoreClickListener(this));
        setOnClickListener(new EventPostClickListener());
    }

    private void listen(int id, View.OnClickListener listener) {
        View button = findViewById(id);
        if (button != null) {
            button.setOnClickListener(listener);
        }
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
