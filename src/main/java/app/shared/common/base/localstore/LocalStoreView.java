package app.shared.common.base.localstore;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.localstore.FilterPanelController;

/**
 * The store's first page (the hub of sections on phones, of rows on tablets, or the Conductor
 * page that hosts them), as the screen drives it. The hub forms grew apart, so each hook does
 * nothing unless the form that has that part overrides it.
 */
public interface LocalStoreView extends app.core.common.base.localstore.HubPage, app.core.base.common.localstore.LocalStorePage {

    // As a page of the store's stack (LocalStorePage): the hub is always reachable.
    @Override
    default boolean isAccessible() {
        return true;
    }

    @Override
    default void onActivated() {
        onShown();
    }

    @Override
    default void onPaused() {
        onHidden();
    }

    // The store activity's names for the same hooks (HubPage).
    @Override
    default void handleHomeClick() {
        scrollToTop();
    }

    @Override
    default void updateToolbarTitles() {
        setupToolbar();
    }

    @Override
    default void reloadCatalog() {
        reload();
    }

    @Override
    default void settleScroll() {
        resetScroll();
    }

    @Override
    default void refreshHotSpots() {
        refreshBanner();
    }

    @Override
    default void onServicesChanged() {
        onAccountChanged();
        notifyDataChanged();
    }

    @Override
    default void setVisibleToUser(boolean visible) {
        if (visible) {
            onShown();
        } else {
            onHidden();
        }
    }

    @Override
    default void onTrialActivated() {
        onTrialChanged();
    }

    @Override
    default FilterPanelController getFilterPanelController() {
        return null;
    }

    default String getTitle() {
        return "";
    }

    /** The page's rows were rebuilt or changed: adapters show them again. */
    default void notifyDataChanged() {
    }

    default void notifyAdaptersChanged() {
    }

    default void updateContent() {
    }

    default void reload() {
    }

    default void startRefresh() {
    }

    default void onShown() {
    }

    default void onHidden() {
    }

    default void setActive(boolean active) {
    }

    default void setFeaturedVisible(boolean visible) {
    }

    default boolean isMainView() {
        return true;
    }

    default boolean isSectionVisible() {
        return true;
    }

    default void setupToolbar() {
    }

    /** The toolbar's title was tapped (the Conductor page passes it on). */
    default void onTitleClick() {
    }

    default void resetState() {
    }

    default void resetScroll() {
    }

    default void scrollToTop() {
    }

    default void scrollToStart() {
    }

    default void onAccountChanged() {
    }

    default void onSubscriptionChanged() {
    }

    default void checkTrialEligibility() {
    }

    default void onTrialChanged() {
    }

    default void refreshTrialBanner() {
    }

    default void refreshBanner() {
    }

    /** The page goes away: it lets go of its loads and lists. */
    default void release() {
    }

    /** Opens a list of the filter's titles over the hub (the Conductor page). */
    default void openFilter(NewspaperFilter filter) {
    }

    /** Goes back to the page at this index of the page stack (the Conductor page). */
    default void popTo(int index) {
    }
}
