package app.reader.client.core;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.NavigationBarLayout;

import java.util.ArrayList;
import java.util.List;

import app.client.android.base.core.DeviceUtils;
import app.core.main.common.BasePermissionActivity;
import app.reader.client.core.navigation.NavigationQuery;
import app.reader.client.core.ui.MenuHost;
import app.shared.android.core.widget.ActionPopupMenu;
import app.shared.android.core.widget.menu.PopupMenuItem;
import io.reactivex.functions.Consumer;

/**
 * Base of the older top-level screens: a toolbar taken from the screen's content, the menu the
 * content can open over it, a pending search, and the list of services, which changes what the
 * screen offers.
 */
public class AppComponent extends BasePermissionActivity implements Consumer<List<Service>> {

    /** A search asked for before the screen could show it; the screen runs it when it resumes. */
    public NavigationQuery searchQuery;
    public Toolbar toolbar;
    public List<Service> services = new ArrayList<>();
    /** The older windows' navigation bar, holding the window's content (content_frame). */
    public NavigationBarLayout navigationPanel;
    /** How far the navigation bar is moved out of view, in pixels (0: fully shown). */
    public float navigationState;
    /** The older screens' side (or bottom) navigation bar; its content_frame holds the screen. Set by initLayout. */
    public com.evsanor.pressreader.android.view.NavigationBarLayout navigationBar;
    /** The search field the screen shows; the toolbar's search button opens it. */
    public com.evsanor.pressreader.android.search.SearchView searchView;
    private boolean menuVisible;
    private final ActionBarHelper actionBarHelper = new ActionBarHelper();

    /** Rebuilds the toolbar's actions after the screen's state (its mode) changed. */
    public final class ActionBarHelper {
        public void invalidate() {
            supportInvalidateOptionsMenu();
        }
    }

    public ActionBarHelper getActionBarHelper() {
        return actionBarHelper;
    }

    /** The app's home screen (the catalogue) rather than a screen opened over it. */
    public boolean isHomeScreen() {
        return false;
    }

    public boolean hasSideMenu() {
        return false;
    }

    /** A top-level screen has no up button: back leaves the app's section. */
    public boolean isTopLevel() {
        return false;
    }

    public void onSearchClicked() {
        if (searchView != null) {
            searchView.setIconified(false);
        }
    }

    /** The screen's content goes into the navigation bar's content_frame (findViewById(R.id.content_frame)). */
    public void initLayout() {
        navigationBar = new com.evsanor.pressreader.android.view.NavigationBarLayout(this, null);
        setContentView(navigationBar);
    }

    /** Brings the navigation bar back into view. */
    public void showNavigation() {
        if (navigationBar != null) {
            navigationBar.moveContainerXAnimated(0, true);
            navigationBar.moveContainerYAnimated(0, true);
        }
    }

    /** The hot spot the reader is in changed: the navigation bar shows it. */
    public void refreshHubPages(app.core.common.base.util.hotspot.HotSpotData data) {
        if (navigationBar != null) {
            navigationBar.onHotspotStatus(data);
        }
    }

    /** The screen's search field (again, after a configuration change). */
    public void attachSearchView(com.evsanor.pressreader.android.search.SearchView view) {
        this.searchView = view;
    }

    /**
     * The window's content goes inside the navigation bar (its content_frame); the bar's moves
     * reach the window as navigation state changes.
     */
    public void setupContentView() {
        initLayout();
        navigationPanel = navigationBar;
        navigationPanel.scrollListeners.add(new NavigationBarLayout.ScrollListener() {
            @Override
            public void onScroll(NavigationBarLayout sender) {
                navigationState = DeviceUtils.useSlidingNavigation()
                        ? -sender.container.getTranslationX() : sender.getContainerY();
                onNavigationStateChanged();
            }
        });
    }

    /** The navigation bar moved (navigationState): views that keep clear of it follow. */
    public void onNavigationStateChanged() {
    }

    /** Whether the window draws its own toolbar rather than the screen's action bar. */
    public boolean hasOwnToolbar() {
        return false;
    }

    /**
     * The window's search box is set up (null: it has none): a search asked for before it
     * existed runs now.
     */
    public void onSearchViewReady(SearchView view) {
        if (view != null && searchQuery != null && searchQuery.getQuery() != null) {
            view.setQuery(searchQuery.getQuery(), true);
            searchQuery = null;
        }
    }

    /** The content's own toolbar becomes the screen's action bar. */
    public void attachToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        setupToolbar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(!isTopLevel());
        }
    }

    /** Shows the toolbar again; with animate it fades in. */
    public void showToolbar(boolean animate) {
        if (toolbar == null || toolbar.getVisibility() == View.VISIBLE && toolbar.getAlpha() == 1f) {
            return;
        }
        toolbar.setVisibility(View.VISIBLE);
        if (animate) {
            toolbar.setAlpha(0f);
            toolbar.animate().alpha(1f).setDuration(300);
        } else {
            toolbar.setAlpha(1f);
        }
    }

    /** The content's menu (its side menu) opened or closed. */
    public void setMenuVisible(boolean visible) {
        menuVisible = visible;
    }

    public boolean isSideMenuOpen() {
        return hasSideMenu() && menuVisible;
    }

    public void closeSideMenu() {
        menuVisible = false;
    }

    @Override
    public void onPopupMenuCreated(ActionPopupMenu menu, List<PopupMenuItem> items) {
        fillPopupMenu(menu, items);
    }

    /**
     * The screen's items for a popup menu; the base adds none. Screens add theirs and may place
     * them around their parent's.
     */
    public void fillPopupMenu(MenuHost host, List<PopupMenuItem> extraPopupItems) {
    }

    /** The services changed (a sign-in, a new subscription): the toolbar's actions follow. */
    @Override
    public void accept(List<Service> services) {
        this.services = services != null ? services : new ArrayList<>();
        getActionBarHelper().invalidate();
    }
}
