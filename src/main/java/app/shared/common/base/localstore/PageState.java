package app.shared.common.base.localstore;

import app.core.common.base.widget.ScrollSupport;

import com.evsanor.pressreader.android.localstore.LocalStoreToolBar;

/**
 * What the pages of one store or library screen share: the screen's toolbar, which shows the
 * pages' titles, and the listener the pages report their scroll to.
 */
public class PageState {

    public LocalStoreToolBar toolbar;
    public ScrollSupport.ScrollListener scrollListener;
}
