package app.publications;

import static testing.Ui.build;
import static testing.Ui.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.oem.Main;

import com.braze.enums.CardKey;
import com.braze.events.ContentCardsUpdatedEvent;
import com.braze.models.cards.CaptionedImageCard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.catalog.hub.PublicationsHubViewModel;
import app.di2.AppContainer;
import catalog.FilteredListFragment;
import navigation.ActivityHelper;
import testing.Ui;

/**
 * The publications hub (J1), Main's home in a build whose home is the catalogue (homeEnabled off,
 * showHomeByDefault on, both fixed settings the test sets): it lists the
 * titles of the catalogue the server stand-in serves, a tapped title opens its page (J6/J7), and a
 * top-level filter opens the filtered list of that kind of titles (J8); the view model's one-off
 * events reach the screen (a premium account offered a trial gets an alert, not the offer); Braze
 * content cards targeted at Android show as banners above the titles (J11); the hub's notification
 * request is the app's own prompt, shown once (slice-6 J8).
 */
@RunWith(RobolectricTestRunner.class)
public class PublicationsHubTest extends Ui.StandInTest {

    private Main main;

    @Before
    public void pointAppAtStandIn() throws Exception {
        // A build whose home is the catalogue: no home feed, the hub shown as home.
        build("homeEnabled", false);
        build("showHomeByDefault", true);
        // An earlier test's hub may have asked for notifications already: each start's hub is the first to ask.
        AppContainer.getInstance().getSubscriptionProvider().preferences.edit().putBoolean("show_notifications_request", true).commit();
        app.issues.GlobalFlags.enabled = false;
        main = Robolectric.buildActivity(Main.class).setup().get();
        idle(null, 20);
        // The registered service's catalogue loads by itself (CatalogRefresher).
        for (int i = 0; i < 200 && AppContainer.getInstance().getCatalog().countPublications(
                AppContainer.getInstance().getServiceManager().getServices()) == 0; i++) {
            idle(null, 1);
        }
    }

    @After
    public void stop() throws Exception {
        build("homeEnabled", true);
        build("showHomeByDefault", false);
    }

    @Test
    public void hubListsTheCatalogueTitles() throws Exception {
        PublicationsFragment hub = showHub();
        String name = firstTitle();
        idle(name, 100);
        assertTrue("hub lists " + name, texts(hub.getView()).contains(name));
    }

    @Test
    public void tappingATitleOpensItsPage() throws Exception {
        showHub();
        String name = firstTitle();
        idle(name, 100);
        find(main.getWindow().getDecorView(), name).performClick();
        idle(null, 40);
        TextView title = main.getWindow().getDecorView().findViewById(R.id.newspaper_title);
        assertEquals(name, title.getText().toString());
    }

    @Test
    public void topLevelFilterOpensItsFilteredList() throws Exception {
        PublicationsFragment hub = showHub();
        String label = main.getString(R.string.newspapers);
        idle(label, 100);
        find(hub.getView(), label).performClick();
        idle(null, 40);
        FilteredListFragment list = null;
        for (Fragment f : ActivityHelper.getMainRouter(main).fragments()) {
            if (f instanceof FilteredListFragment) list = (FilteredListFragment) f;
        }
        assertNotNull("a filtered list is shown", list);
        NewspaperFilter filter = list.requireArguments().getParcelable("filter");
        assertEquals(Publication.Type.Newspaper, filter.getPublicationType());
        // The list shows the newspapers, not the magazine.
        FilteredListFragment shown = list;
        for (int i = 0; i < 100 && !texts(shown.requireView()).contains("The Loopback Times"); i++) {
            idle(null, 1);
        }
        assertTrue(texts(shown.requireView()).contains("The Loopback Times"));
        assertFalse(texts(shown.requireView()).contains("Harbour Weekly"));
    }

    @Test
    public void premiumAccountGetsNoTrialOfferButAnAlert() throws Exception {
        PublicationsFragment hub = showHub();
        idle(main.getString(R.string.newspapers), 100);
        ((PublicationsHubViewModel) hub.getViewModel()).sendEvent(new PublicationsHubViewModel.PublicationsHubEvent.OpenFreeTrial(true, true));
        idle(null, 20);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("an alert is shown", dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.trial_error_eligibility_unlimited), message.getText().toString());
    }

    @Test
    public void androidContentCardsShowAsBanners() throws Exception {
        System.setProperty("braze.contentCards", "true");
        try {
            PublicationsFragment hub = revisitHub();
            idle(firstTitle(), 100);
            PublicationsHubViewModel viewModel = (PublicationsHubViewModel) hub.getViewModel();
            viewModel.getBrazeRepository().getSubscriber().trigger(new ContentCardsUpdatedEvent(
                    Arrays.asList(card("c1", "Spring offer", "android"), card("c2", "Tablet offer", "ios")), null, 0L, false));
            idle("Spring offer", 100);
            List<String> shown = texts(hub.getView());
            assertTrue("the Android card is a banner", shown.contains("Spring offer"));
            assertFalse("a card for other devices is not", shown.contains("Tablet offer"));
            assertTrue("the titles stay", shown.contains(firstTitle()));
        } finally {
            System.clearProperty("braze.contentCards");
        }
    }

    @Test
    public void hubShowsTheAppsOwnNotificationPromptOnce() throws Exception {
        PublicationsFragment hub = showHub();
        idle(main.getString(R.string.newspapers), 100);
        androidx.fragment.app.FragmentManager dialogs = hub.getDialogRouter().getChildFragmentManager();
        for (int i = 0; i < 100 && dialogs.findFragmentByTag("push_notifications_request") == null; i++) {
            idle(null, 1);
        }
        Fragment prompt = dialogs.findFragmentByTag("push_notifications_request");
        assertTrue("the app's prompt is shown", prompt instanceof app.accounts.authorization.PushNotificationsRequestFragment);
        // The system is asked only once the user taps allow; the prompt clears its show-once setting.
        assertEquals(null, shadowOf(main).getLastRequestedPermission());
        assertFalse(AppContainer.getInstance().getSubscriptionProvider().preferences.getBoolean("show_notifications_request", true));
        // Its allow button asks the system; whatever the answer, the prompt closes.
        java.util.ArrayList<View> allow = new java.util.ArrayList<>();
        prompt.requireView().findViewsWithText(allow, main.getString(R.string.push_notifications_request_allow), View.FIND_VIEWS_WITH_TEXT);
        allow.get(0).performClick();
        idle(null, 5);
        assertEquals(java.util.List.of(android.Manifest.permission.POST_NOTIFICATIONS),
                java.util.Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[] {android.Manifest.permission.POST_NOTIFICATIONS}, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        idle(null, 5);
        assertFalse(prompt.isAdded());
        // Another visit of the hub (the process flag reset) does not ask again.
        app.issues.GlobalFlags.enabled = false;
        revisitHub();
        idle(main.getString(R.string.newspapers), 100);
        assertEquals(null, dialogs.findFragmentByTag("push_notifications_request"));
    }

    private static CaptionedImageCard card(String id, String title, String device) throws Exception {
        JSONObject json = new JSONObject().put("id", id).put("tp", "captioned_image").put("v", false)
                .put("ca", 0).put("ea", -1).put("e", new JSONObject().put("targeted_device", device))
                .put("i", "").put("tt", title).put("ds", "").put("u", "").put("dm", "");
        return new CaptionedImageCard(json, CardKey.Provider.CONTENT_CARDS);
    }

    /** The hub Main's start screen shows as its home. */
    private PublicationsFragment showHub() throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Fragment f : ActivityHelper.getMainRouter(main).fragments()) {
                if (f instanceof PublicationsFragment && f.getView() != null) return (PublicationsFragment) f;
            }
            idle(null, 1);
        }
        throw new AssertionError("no hub");
    }

    /** Away to More and back to Home: the home tab builds a new hub. */
    private PublicationsFragment revisitHub() throws Exception {
        main.findViewById(R.id.tab_more).performClick();
        idle(null, 5);
        main.findViewById(R.id.tab_home).performClick();
        return showHub();
    }

    private String firstTitle() {
        return server.store.publications.values().iterator().next().name;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void idle(String text, int rounds) throws InterruptedException {
        Ui.idle(main.getWindow().getDecorView(), text, rounds);
    }
}
