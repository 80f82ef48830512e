package app.shared.common.base.localstore;

import app.core.common.base.widget.ScrollSupport;

import com.evsanor.pressreader.android.localstore.LocalStoreToolBar;

/**
 * What the pages of one store or library screen share: the screen's toolbar, which shows the
 * pages' titles, and the listener the pages report their scroll to.
 */
public class PageState {

    public LocalStoreToolBar toolbar;
    // The older screens' navigation bar, when the host has one: the list forwards its scroll while it is out.
    public com.evsanor.pressreader.android.view.NavigationBarLayout navigationBar;
    public ScrollSupport.ScrollListener scrollListener;
    // The filter list laid over a phone's page (the library's), shown from its toolbar.
    public com.evsanor.pressreader.android.view.FilterPopup filterPopup;

    /** The services the pages list titles of; the store's pages have them (LocalStorePageState), others none. */
    public java.util.List<com.evsanor.pressreader.android.core.Service> getServices() {
        return new java.util.ArrayList<>();
    }
}
