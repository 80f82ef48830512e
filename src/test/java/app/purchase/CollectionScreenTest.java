/*
 * Robolectric tests that sign in, switch the catalogue off through reflection before each test and
 * back on after it, and open a collection screen the same way the navigator does. The screen is
 * then found by walking the fragment tree depth-first. One test checks that the toolbar popup
 * lists only the profile's other collection and that picking it opens a screen titled with it. The
 * other checks that a profile with a single collection gets no menu button.
 */
package app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static testing.Ui.waitFor;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.di.providers.AppConfiguration;
import app.di2.AppContainer;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.lang.reflect.Field;

import navigation.ActivityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * A profile's collections (slice-4 J9, J10): the collection screen loads the profile's other
 * collections into its toolbar menu, and the one picked opens as a collection screen of its own.
 * The catalogue view model fetches them only in builds without the catalogue, so the tests turn it off.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionScreenTest extends Ui.StandInTest {

    private Main main;
    private Store.Account account;

    @Before
    public void start() throws Exception {
        main = Ui.startRegistered(server);
        // The account is looked up by the current session's token, so the collections each test
        // adds belong to the signed-in profile.
        account = server.store.session(CurrentSession.current().token).account;
        // The switch lives on the configuration reached through AppContainer.getInstance(), not on
        // a per-test object, so stop() has to switch it back on.
        catalogEnabled(false);
    }

    @After
    public void stop() throws Exception {
        catalogEnabled(true);
    }

    @Test
    public void pickedCollectionOpensOverTheShownOne() throws Exception {
        Store.Collection morning = server.store.addCollection(account, "Morning");
        server.store.addCollection(account, "Evening");
        ContentFragment shown = open(morning);
        // Waiting for the button to become visible ensures the other collections have loaded
        // before the click; the second test shows it stays gone when there are none.
        waitFor(() -> shown.requireView().findViewById(R.id.collection_menu).getVisibility() == View.VISIBLE);

        shown.requireView().findViewById(R.id.collection_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        // Two collections are stored and Morning is the one shown, so the menu holds one item: the
        // current collection is left out.
        assertEquals(1, popup.getMenu().size());
        MenuItem evening = popup.getMenu().getItem(0);
        assertEquals("Evening", evening.getTitle().toString());
        // The popup is never really drawn, so the pick is delivered by calling the listener it
        // registered, reached through its shadow.
        org.robolectric.Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(evening);

        waitFor(() -> screen("Evening") != null);
        assertEquals("Evening", ((TextView) screen("Evening").requireView().findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void onlyCollectionLeavesNoMenu() throws Exception {
        ContentFragment shown = open(server.store.addCollection(account, "Morning"));
        // Asserting only after the collection data reaches Success keeps the check from reading
        // the button before loading has settled.
        waitFor(() -> shown.getViewModel().getCollectionLiveData().getValue() instanceof app.common.Resource.Success);
        assertEquals(View.GONE, shown.requireView().findViewById(R.id.collection_menu).getVisibility());
    }

    /** The screen as the navigator opens it for a collection of this account's profile. */
    private ContentFragment open(Store.Collection stored) throws Exception {
        Collection collection = new Collection();
        collection.id = stored.id;
        collection.name = stored.name;
        // The profile id is passed as the account id in text form, so the screen lists that
        // account's collections.
        AppContainer.getInstance().getActivityHelper().showCollection(
                ActivityHelper.getRouterFragment(main), null, collection, String.valueOf(account.id));
        waitFor(() -> screen(stored.name) != null);
        return screen(stored.name);
    }

    private ContentFragment screen(String name) {
        return find(main.getSupportFragmentManager(), name);
    }

    private static ContentFragment find(FragmentManager manager, String name) {
        for (Fragment fragment : manager.getFragments()) {
            // Only fragments with a view and a selected collection can match. Because matching is
            // by name, the first fragment found depth-first wins if two share a name.
            if (fragment instanceof ContentFragment && fragment.getView() != null
                    && ((ContentFragment) fragment).getViewModel().getSelectedCollection() != null
                    && name.equals(((ContentFragment) fragment).getViewModel().getSelectedCollection().name)) {
                return (ContentFragment) fragment;
            }
            // The screen sits under router fragments, so every child manager is searched
            // recursively.
            ContentFragment inner = find(fragment.getChildFragmentManager(), name);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static void catalogEnabled(boolean enabled) throws Exception {
        AppConfiguration.Catalog catalog = AppContainer.getInstance().getAppConfiguration().catalog;
        Field field = AppConfiguration.Catalog.class.getDeclaredField("enabled");
        // Without setAccessible, reflection could not write the field, and setBoolean would fail.
        field.setAccessible(true);
        field.setBoolean(catalog, enabled);
    }
}
