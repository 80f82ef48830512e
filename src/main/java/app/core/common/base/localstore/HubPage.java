package app.core.common.base.localstore;

import com.evsanor.pressreader.android.localstore.FilterPanelController;

/**
 * The store screen's first page (the phone or tablet hub) as the screen drives it: it is told when
 * services, hot spots or the trial change, and asked to reload, to settle its scroll and to show
 * its titles in the toolbar.
 */
public interface HubPage {

    /** The toolbar's home button was pressed while the hub is on top. */
    void handleHomeClick();

    void updateToolbarTitles();

    /** Loads the catalogue again in place (the screen was asked to reload it). */
    void reloadCatalog();

    /** Ends a scroll in progress where it should rest (the page came back on top). */
    void settleScroll();

    FilterPanelController getFilterPanelController();

    /** The hot spots around the reader changed: the hub's hot-spot rows follow. */
    void refreshHotSpots();

    void onServicesChanged();

    void setVisibleToUser(boolean visible);

    /** A trial started from the store's trial link: the hub drops its trial offer. */
    void onTrialActivated();
}
