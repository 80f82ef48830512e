package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.idle;
import static testing.Ui.waitFor;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.ZoneId;
import java.util.Date;

import app.accounts.authorization.AuthorizationFragment;
import app.books2.OpenNewspaperHelper;
import app.issue.parse.Article2;
import app.di2.AppContainer;
import navigation.ActivityHelper;
import stubs.server.AppServer;
import stubs.server.StandIn;
import stubs.server.Store;

/**
 * Network state and retry (slice-6 J2) on the started app: a sign-in sent while offline stops at
 * the connection error dialog (ConnectionErrorDialog), whose Retry sends it once back online; an
 * issue opened on mobile data asks first whether to keep downloads to Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {

    private AppServer server;
    private Main main;
    private ConnectivityManager connectivity;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> !server.store.deviceAccounts.isEmpty() && AppContainer.getInstance().serviceManager().getCurrentService() != null);
        connectivity = (ConnectivityManager) NetworkUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void stop() {
        StandIn.stop(server);
    }

    @Test
    public void signInOfflineWaitsForRetryOnceBackOnline() throws Exception {
        // The sign-in screen, as the navigator opens it.
        AppContainer.getInstance().getNavigationController().openLogin(ActivityHelper.getRouterFragment(main), null);
        AuthorizationFragment[] shown = new AuthorizationFragment[1];
        waitFor(() -> (shown[0] = testing.Ui.flow(main.getSupportFragmentManager(), AuthorizationFragment.class)) != null);
        AuthorizationFragment fragment = shown[0];
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        fragment.getBinding().getAuthorizationForm().getUserName().setText("reader@example.com");
        fragment.getBinding().getAuthorizationForm().getPassword().setText("secret");
        fragment.getBinding().getAuthorizationForm().getSubmit().performClick();
        idle();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.error_connection), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Still offline: Retry brings the error back and sends nothing.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(error, again);
        assertTrue(again.isShowing());
        Store.Account account = server.store.accounts.get("reader@example.com");
        assertTrue(account.devices.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !account.devices.isEmpty());
    }

    @Test
    public void issueOpenedOnMobileDataAsksToKeepDownloadsToWifi() throws Exception {
        Store.Issue issue = server.store.publications.get("hw03").latest();
        Article2 item = new Article2();
        item.cid = issue.publication.cid;
        item.issueDate = Date.from(issue.date.atStartOfDay(ZoneId.systemDefault()).toInstant());
        item.issueId = issue.key();
        AppContainer.getInstance().getReadingEvents().add(item, false);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        OpenNewspaperHelper.openByIssue(main, item.cid, item.issueDate);
        idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The reader keeps downloads to Wi-Fi and goes on: the choice is stored and not asked again.
        ((CheckBox) prompt.findViewById(R.id.checkbox)).setChecked(true);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppContainer.getInstance().getSubscriptionProvider().isWifiOnly());
        assertTrue(item.cellularDownloadConfirmed);
    }
}
