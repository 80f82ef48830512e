package app.purchase;

import static org.junit.Assert.assertEquals;
import static testing.Ui.waitFor;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import app.onboarding2.MultipleRssHomeFragment;
import app.onboarding2.SectionPickerFragment;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * Picking a collection on the multi-feed home (slice-6 J13), which the home tab's route shows in a
 * multi-feed build: the account's collections on the server become the home's pages; a page's menu opens the picker with them, and the picked one
 * becomes the selected collection and the shown page; with RSS channels as tabs, the menu picks a
 * channel, whose publication opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RssCollectionsTest extends Ui.StandInTest {

    private Main main;

    @Before
    public void start() throws Exception {
        main = Ui.startRegistered(server);
    }

    @Test
    public void pickedCollectionBecomesTheShownPage() throws Exception {
        Store.Account account = server.store.session(CurrentSession.current().token).account;
        server.store.addCollection(account, "Morning");
        server.store.addCollection(account, "Evening");
        MultipleRssHomeFragment home = openHome();
        waitFor(() -> home.getView() != null && home.pagerAdapter.getCount() == 2 && page(home) != null);

        page(home).requireView().findViewById(R.id.collection_menu).performClick();
        SectionPickerFragment[] picker = new SectionPickerFragment[1];
        waitFor(() -> (picker[0] = Ui.flow(main.getSupportFragmentManager(), SectionPickerFragment.class)) != null
                && picker[0].getView() != null && ((ListView) picker[0].requireView()).getCount() == 2);
        ListView list = (ListView) picker[0].requireView();
        assertEquals("Evening", list.getItemAtPosition(1));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        waitFor(() -> home.getViewModel().getSelectedRssCollection() != null);

        assertEquals("Evening", home.getViewModel().getSelectedRssCollection().name);
        assertEquals(1, ((ViewPager) home.requireView().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void pickedChannelOpensItsPublication() throws Exception {
        // A build whose home tabs are the publications it follows as RSS channels.
        Object before = Ui.build("tabMode", app.di.providers.AppConfiguration.TabMode.PublicationsRSSFeed);
        try {
            Store.Account account = server.store.session(CurrentSession.current().token).account;
            server.store.addCollection(account, "Morning");
            server.store.channelCids.put(server.store.addCollection(account, "Loopback").id, "lt01");
            server.store.channelCids.put(server.store.addCollection(account, "Harbour").id, "hw03");
            MultipleRssHomeFragment home = openHome();
            waitFor(() -> home.getView() != null && home.pagerAdapter.getCount() == 1 && page(home) != null);

            page(home).requireView().findViewById(R.id.collection_menu).performClick();
            SectionPickerFragment[] picker = new SectionPickerFragment[1];
            waitFor(() -> (picker[0] = Ui.flow(main.getSupportFragmentManager(), SectionPickerFragment.class)) != null
                    && picker[0].getView() != null && ((RecyclerView) picker[0].requireView()).getChildCount() == 3);
            RecyclerView list = (RecyclerView) picker[0].requireView();
            // The channels the home shows, under their header, by their catalogue titles.
            assertEquals(picker[0].getString(R.string.channels_shown), text(list, 0));
            assertEquals("Harbour Weekly", text(list, 2));
            list.getChildAt(2).performClick();
            waitFor(() -> home.getDialogRouter().getTopFragment() != null && home.getDialogRouter().getTopFragment().getArguments() != null
                    && "hw03".equals(home.getDialogRouter().getTopFragment().getArguments().getString("cid")));
        } finally {
            Ui.build("tabMode", before);
        }
    }

    /** The home a multi-feed build shows: the navigator's home route (the bar's home tab) in such a build. */
    private MultipleRssHomeFragment openHome() throws Exception {
        // The start screen stands in for the home while the build has one and shows no tabs.
        Object before = Ui.build("homeLayout", app.di.providers.AppConfiguration.HomeLayout.MULTIPLE_RSS);
        Ui.build("homeEnabled", false);
        try {
            app.di2.AppContainer.getInstance().getNavigationController().openHome(main);
            MultipleRssHomeFragment[] home = new MultipleRssHomeFragment[1];
            waitFor(() -> (home[0] = Ui.flow(main.getSupportFragmentManager(), MultipleRssHomeFragment.class)) != null);
            return home[0];
        } finally {
            Ui.build("homeLayout", before);
            Ui.build("homeEnabled", true);
        }
    }

    private static String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.text)).getText().toString();
    }

    private static RssCollectionsFragment page(MultipleRssHomeFragment home) {
        return Ui.flow(home.getChildFragmentManager(), RssCollectionsFragment.class);
    }
}
