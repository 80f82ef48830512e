/*
 * Drives the device-management screen through the real app against a test server whose store holds
 * accounts and their device activations. Each test first registers other devices by sending
 * requests straight through the network layer. It then signs in, either through the authorization
 * manager or through the sign-in form a premium story's paywall opens, and waits on both the
 * server store and the on-screen list before asserting. Screens are found among the router
 * fragment's child fragments that have a created view. Rows are matched by their device-name text,
 * so only rows currently attached to the RecyclerView can be found.
 */
package devicemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Ui.idle;
import static testing.Ui.waitFor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.account.ops.AuthorizationManager;
import app.di2.AppContainer;
import navigation.ActivityHelper;
import stubs.server.Store;
import testing.Ui;

/**
 * The account's devices (slice-6 J4): after signing in on this device, the device list shows the
 * account's activations from the server stand-in, this device marked, and deactivating another
 * one frees its slot on the server and drops only its row; a full account's error on the sign-in
 * screen (from a premium story's paywall) lists that account's devices, and freeing one lets this
 * device in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementFragmentTest extends Ui.StandInTest {

    /**
     * Built fresh in the setup for each test; every screen lookup below walks this activity's
     * router fragment.
     */
    private Main main;

    @Before
    public void start() throws Exception {
        // The home feed's first story is premium: its paywall offers the sign-in screen.
        server.store.premiumArticles.add(server.store.feedOrder().get(0).id);
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Later steps read the current service, for example its user name after sign-in, so this
        // wait lets startup create one before any test step runs.
        waitFor(() -> AppContainer.getInstance().serviceManager().getCurrentService() != null);
    }

    @Test
    public void listsTheAccountsDevicesAndDeactivatesOne() throws Exception {
        // This is the server store's own account object, so its devices map shows registrations
        // and deactivations as the server applies them.
        Store.Account account = server.store.accounts.get("reader@example.com");
        // Another device of the same account, registered before this one.
        registerOther("tablet-7");
        // This device signs in without the sign-in UI, so the device list opens for an already
        // authorized account.
        new AuthorizationManager(main, false).authorize("reader@example.com", "secret", "");
        // Two activations are the tablet registered above plus this device's; the user-name check
        // confirms the app switched to the signed-in service.
        waitFor(() -> account.devices.size() == 2 && "reader@example.com".equals(currentService().userName));

        AppContainer.getInstance().getNavigationController()
                .openDeviceManagement(ActivityHelper.getRouterFragment(main), null, false);
        // A count of 2 means the adapter holds both activations; the rows are searched only after
        // this, because they exist only once the adapter is filled.
        waitFor(() -> shown() != null && list(shown()).getAdapter().getItemCount() == 2);
        RecyclerView list = list(shown());
        // The row name comes from the device-username that registerOther sends, "Test " plus the
        // client number.
        View tablet = rowNamed(list, "Test tablet-7");
        // currentDeviceName picks the account's activation whose client number is not the
        // tablet's, which is this device's, and that row's details must carry the marker text.
        assertTrue(rowNamed(list, currentDeviceName()) != null
                && ((TextView) rowNamed(list, currentDeviceName()).findViewById(R.id.device_details)).getText().toString().contains("This device"));

        // Remove first asks for confirmation; idling lets the dialog show before the latest dialog
        // is read.
        tablet.findViewById(R.id.device_remove).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both sides are awaited: the server keeps one activation and the adapter drops to one
        // row.
        waitFor(() -> account.devices.size() == 1 && list.getAdapter().getItemCount() == 1);
        assertTrue(!account.devices.containsKey("tablet-7"));
        // The tablet's row is gone while the list still holds one row, this device's.
        assertEquals(null, rowNamed(list, "Test tablet-7"));
    }

    @Test
    public void aFullAccountsManageDevicesFreesASlotForThisDevice() throws Exception {
        Store.Account account = server.store.accounts.get("reader@example.com");
        // With three other activations registered, the sign-in below ends in the device-limit
        // error asserted further on.
        for (String other : new String[] {"tablet-1", "tablet-2", "tablet-3"}) registerOther(other);
        // The reader signs in on the screen a premium story's paywall opens.
        app.accounts.authorization.AuthorizationFragment signIn = signInScreen();
        // The form is filled and submitted through its binding, the same views a reader types
        // into.
        signIn.getBinding().getAuthorizationForm().getUserName().setText("reader@example.com");
        signIn.getBinding().getAuthorizationForm().getPassword().setText("secret");
        signIn.getBinding().getAuthorizationForm().getSubmit().performClick();
        // The account is full: its error offers "Manage devices", which lists that account's devices.
        String manage = main.getString(R.string.manage_devices);
        // Checking the dialog type, its showing state and the positive button's text singles out
        // the error dialog rather than any earlier one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && manage.contentEquals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        assertEquals("This account has reached its device limit.",
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list shows only the three tablets, because this device was refused and has no
        // activation yet.
        waitFor(() -> shown() != null && list(shown()).getAdapter().getItemCount() == 3);
        RecyclerView list = list(shown());
        // The middle tablet is removed and the removal is confirmed, as in the first test.
        rowNamed(list, "Test tablet-2").findViewById(R.id.device_remove).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> account.devices.size() == 2 && list.getAdapter().getItemCount() == 2);
        // The freed slot takes this device (the device list replaced the sign-in screen; its manager signs in again).
        new AuthorizationManager(main, false).authorize("reader@example.com", "secret", "");
        // Three again: the two remaining tablets plus this device's new activation.
        waitFor(() -> "reader@example.com".equals(currentService().userName) && account.devices.size() == 3);
        assertTrue(!account.devices.containsKey("tablet-2"));
    }

    /** The sign-in screen as an anonymous reader meets it: the home feed's first story, made premium, and its paywall. */
    private app.accounts.authorization.AuthorizationFragment signInScreen() throws InterruptedException {
        Store.Article first = server.store.feedOrder().get(0);
        View root = main.getWindow().getDecorView();
        // The story's title has to be rendered before it can be found by its text.
        waitFor(() -> testing.Ui.find(root, first.title) != null);
        View story = testing.Ui.find(root, first.title);
        while (!story.isClickable() && story.getParent() instanceof View) story = (View) story.getParent();
        story.performClick();
        waitFor(() -> root.findViewById(R.id.paywall_button) != null && root.findViewById(R.id.paywall_button).isShown());
        root.findViewById(R.id.paywall_button).performClick();
        // The paywall button replaces the story with the sign-in screen; the wait covers that
        // fragment transaction.
        waitFor(() -> shownOfType(app.accounts.authorization.AuthorizationFragment.class) != null);
        return shownOfType(app.accounts.authorization.AuthorizationFragment.class);
    }

    /**
     * Only fragments with a view count, so a fragment that is added but not yet created, or
     * already destroyed, is skipped; returns null when none matches.
     */
    private <T extends androidx.fragment.app.Fragment> T shownOfType(Class<T> type) {
        for (androidx.fragment.app.Fragment f : ActivityHelper.getRouterFragment(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    /**
     * Same search as shownOfType, fixed to the device-management screen.
     */
    private DeviceManagementFragment shown() {
        for (androidx.fragment.app.Fragment f : ActivityHelper.getRouterFragment(main).getChildFragmentManager().getFragments()) {
            if (f instanceof DeviceManagementFragment && f.getView() != null) return (DeviceManagementFragment) f;
        }
        return null;
    }

    private static RecyclerView list(DeviceManagementFragment fragment) {
        return fragment.getBinding().getList();
    }

    /**
     * Only attached child views are searched, so a row that is scrolled off or not yet bound
     * yields null, the same as no match.
     */
    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.device_name)).getText().toString())) return row;
        }
        return null;
    }

    /**
     * Returns the first activation other than "tablet-7"; in the first test the account holds
     * exactly two, so this is this device's. Returns null when there is none.
     */
    private String currentDeviceName() {
        for (Store.Device device : server.store.accounts.get("reader@example.com").devices.values()) {
            if (!device.clientNumber.equals("tablet-7")) return device.name;
        }
        return null;
    }

    private static Service currentService() {
        return AppContainer.getInstance().serviceManager().getCurrentService();
    }

    // universal-register from another device, straight to the stand-in.
    private static void registerOther(String clientNumber) {
        // The request is sent straight to the server, bypassing the app's sign-in, so the app's
        // current service stays as it was.
        ApiRequest request = new ApiRequest("universal-register", false);
        request.cacheable = false;
        // Carries the account's credentials and the given client number. The device-username for
        // "tablet-7" becomes "Test tablet-7", the text rows are later matched on.
        request.body = "<service-name>arkansas</service-name><authentication>"
                + "<user-name>reader@example.com</user-name><activation-number>secret</activation-number>"
                + "<client-number>" + clientNumber + "</client-number><device-username>Test " + clientNumber
                + "</device-username></authentication>";
        // Callers do not rely on this returning after the server stored the device; they wait on
        // the account's device count instead.
        request.execute(null, null);
    }
}
