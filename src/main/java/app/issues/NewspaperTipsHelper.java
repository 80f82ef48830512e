/*
 * Decides whether the newspaper screen's highlight tip can appear and, if so, where. canShow
 * vetoes tips when the feature flag is off, the router fragment is active or the page strip is
 * hidden. prepare picks the largest article rectangle on screen and drops the tip key when there
 * is none; otherwise it shows the tooltip inside a safe area. updateViews sets the tooltip's
 * visibility by whether the key remains. The chosen rectangle is stored on the NewspaperView.
 */
package app.issues;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.di.providers.AppSettings;
import app.di2.AppContainer;
import utils.AccountUtils;
import app.issue.IssueLayout;
import app.tips.DialogHolder;
import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.PageOverlay;
import com.evsanor.pressreader.android.tooltips.ToolTipView;

import java.util.ArrayList;

public final class NewspaperTipsHelper extends DialogHolder {

    public final NewspaperView view;

    public NewspaperTipsHelper(NewspaperView view, Activity activity, View container) {
        super(activity, container);
        this.view = view;
    }

    @Override
    public final boolean canShow() {
        // Each check is a veto; the base class decides only when none of them applies.
        if (!AppContainer.getInstance().getAppConfiguration().features.tipsEnabled) {
            return false;
        }
        NewspaperView host = this.view;
        if (host.routerFragment != null && host.routerFragment.isActive()) {
            return false;
        }
        if (host.pageStrip.config.hidden) {
            return false;
        }
        return super.canShow();
    }

    @Override
    public final void updateViews(View container, ArrayList<String> dialogList) {
        ((ToolTipView)tipsContainer.findViewById(R.id.tipsHighlight)).setVisibility(
                dialogList.contains("newspaper_view_highlight_invisibility") ? View.VISIBLE : View.GONE
        );
    }

    @Override
    public final void prepare(ArrayList<String> eList) {
        NewspaperView ev = view;
        // Cleared on each call, so a rectangle from an earlier call is never reused.
        ev.highlightRect = null;

        ev.settings.filterTips(eList, "newspaper_view_highlight_invisibility");
        if (eList.contains("newspaper_view_highlight_invisibility")) {
            IssueLayout layout = ev.newspaper.layout;
            if (layout != null && layout.hasArticlesLegacy()) {
                BaseRenderView renderView = ev.getActiveRenderView();
                if (renderView != null) {
                    renderView.invalidate();
                    // pick the largest article rectangle on screen
                    for (PageOverlay overlay : renderView.getDisplayBox().getOverlays()) {
                        if (overlay != null) {
                            for (RectF rect : overlay.entries) {
                                // Compares areas: a 100x50 rectangle (5000) loses to an 80x80 one
                                // (6400), and a tie keeps the first one found.
                                if (ev.highlightRect == null || ev.highlightRect.width() * ev.highlightRect.height() < rect.width() * rect.height()) {
                                    ev.highlightRect = rect;
                                }
                            }
                        }
                    }
                }
            }
        }

		// The key survives only when there is a rectangle and a layout that has articles.
		if (ev.highlightRect == null || ev.newspaper == null || ev.newspaper.layout == null || !ev.newspaper.layout.hasArticlesLegacy()) {
            eList.remove("newspaper_view_highlight_invisibility");
        }

		if (eList.contains("newspaper_view_highlight_invisibility")) {
			ToolTipView tipsHighlight = tipsContainer.findViewById(R.id.tipsHighlight);
			tipsHighlight.getTextView().setMaxWidth(AccountUtils.dpToPx(300));
			tipsHighlight.getTextView().setText(ev.getString(R.string.tips_newspaperview_highlight) + "\n"
					+ ev.getString(R.string.tips_newspaperview_long_tap));
			// Safe area for the tooltip: with a 168 px action bar at density 3, the top is 168 -
			// 15 = 153, and the area spans the content view's full width and height.
			int actionBarHeight = ev.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);
			// cut 5 dp off the top
            Rect safeRect = new Rect(0, (int) (actionBarHeight - 5 * AccountUtils.density),
                    ev.contentView.getWidth(), ev.contentView.getHeight());
            AppSettings appSettings = ev.settings;
			// leave 25 dp free at the bottom when the bottom bar is shown
			if (appSettings.hasBottomBar) {
                safeRect.bottom = (int) (safeRect.bottom - 25 * AccountUtils.density);
            }
            // An empty order list is passed, and every placement is offered.
            ArrayList orderList = new ArrayList<>();
			if (ev.highlightRect != null) {
                // Float edges are truncated to whole pixels, so 10.8 becomes 10.
                tipsHighlight.show(orderList, new Rect((int) ev.highlightRect.left, (int) ev.highlightRect.top,
                        (int) ev.highlightRect.right, (int) ev.highlightRect.bottom), safeRect, ToolTipView.Placement.values());
			}
            // If show left the tooltip hidden, the key is dropped so that eList keeps only the
            // tips actually on screen.
            if (tipsHighlight.getVisibility() != View.VISIBLE) {
				eList.remove("newspaper_view_highlight_invisibility");
			}
		}
	}
}
