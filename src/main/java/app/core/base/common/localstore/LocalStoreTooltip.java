package app.core.base.common.localstore;

import android.app.Activity;
import android.view.View;

import com.evsanor.pressreader.android.localstore.LocalStoreDetailedListBase;

import app.core.base.common.tooltip.Tooltip;

/** The store list's one-time hint: it points at the list's filter panel, where the list is narrowed. */
public class LocalStoreTooltip extends Tooltip {
    private final LocalStoreDetailedListBase page;

    public LocalStoreTooltip(LocalStoreDetailedListBase page, Activity activity, View content) {
        super(activity, content);
        this.page = page;
    }

    @Override
    public String getKey() {
        return "tooltip_localstore_details";
    }

    @Override
    public View getAnchor() {
        View panel = page.getFilterPanelController().panelView;
        return panel != null && panel.getVisibility() == View.VISIBLE ? panel : null;
    }
}
