package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import app.issue.Page;

/**
 * One cell of a page strip: the page's number, full strength when it is the current page.
 * Its state arrives as {@link PageSliderState.Update}s (app.pageslider.ActionConsumer kind 0).
 */
public class PageSliderPageView extends TextView {

    public Page page;

    public PageSliderPageView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public static void handleState(PageSliderPageView view, PageSliderState.Update update) {
        // An update for another page (the cell was rebound meanwhile) is stale.
        if (view.page != null && update.page != null && view.page != update.page) {
            return;
        }
        view.page = update.page;
        view.setText(update.page == null ? "" : String.valueOf(update.page.number));
        view.setSelected(update.current);
        view.setAlpha(update.current ? 1f : 0.6f);
    }
}
