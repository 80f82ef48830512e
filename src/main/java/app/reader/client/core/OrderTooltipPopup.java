/*
 * Shows the order screen's hint only while the user hints store still marks it as due.
 * TooltipPopup.show checks isDue before it shows the popup and calls onShown right after, which
 * records the hint so that later checks refuse it.
 */
package app.reader.client.core;

import android.app.Activity;
import android.view.View;

import app.di2.AppContainer;
import app.reader.client.core.tooltip.TooltipPopup;

/** The order screen's hint; shown once, then never again (the user hints setting keeps it). */
public class OrderTooltipPopup extends TooltipPopup {

    private static final String HINT = "tooltip_order";
    private final AppComponent screen;

    public OrderTooltipPopup(Activity activity, AppComponent screen, View content) {
        super(activity, content);
        this.screen = screen;
    }

    @Override
    protected boolean isDue() {
        return !screen.isFinishing() && AppContainer.INSTANCE.getUserHints().shouldShow(HINT);
    }

    @Override
    protected void onShown() {
        // The hint is recorded only once the popup is on screen, so a skipped show leaves it due.
        AppContainer.INSTANCE.getUserHints().setShown(HINT);
    }
}
