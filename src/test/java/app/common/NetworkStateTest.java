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
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.ZoneId;
import java.util.Date;

import app.accounts.authorization.AuthorizationFragment;
import app.articlepreview.SharedPagesHolder;
import app.issue.ShadowXml;
import app.issue.parse.MyLibraryItem;
import app.di2.AppContainer;
import app.publications.PublicationDetailsTest;
import navigation.ActivityHelper;
import stubs.server.Store;
import testing.Ui;

/**
 * Network state and retry (slice-6 J2) on the started app: a sign-in sent while offline stops at
 * the connection error dialog (ConnectionErrorDialog), whose Retry sends it once back online; an
 * issue opened on mobile data asks first whether to keep downloads to Wi-Fi, and Proceed opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest extends Ui.StandInTest {

    private Main main;
    private ConnectivityManager connectivity;

    @Before
    public void start() throws Exception {
        // A page set another reader shared, on the home feed: its page opens the free title's newest issue.
        server.store.feedPageSets.add(new Store.SharedPages("Ann Reader", "hw03", 1));
        main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> !server.store.deviceAccounts.isEmpty() && AppContainer.getInstance().serviceManager().getCurrentService() != null);
        connectivity = (ConnectivityManager) NetworkUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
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
    @Config(shadows = ShadowXml.class)
    public void issueOpenedOnMobileDataAsksToKeepDownloadsToWifi() throws Exception {
        Store.Issue issue = server.store.publications.get("hw03").latest();
        Date date = Date.from(issue.date.atStartOfDay(ZoneId.systemDefault()).toInstant());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        ServiceController<DownloadService> downloads = Ui.bindDownloads();

        // The home feed's shared page of the title's newest issue, tapped: the issue is ordered and opens.
        TextView[] owner = new TextView[1];
        waitFor(() -> (owner[0] = Ui.find(main.getWindow().getDecorView(), "Ann Reader")) != null);
        View card = owner[0];
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        RecyclerView feed = (RecyclerView) card.getParent();
        ((SharedPagesHolder) feed.getChildViewHolder(card)).pagesView.pageSet.getChildAt(0).performClick();
        // The order first asks to keep issues in internal memory (no memory card here): yes.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.checkbox) != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        MyLibraryItem item = AppContainer.getInstance().getReadingEvents().findIssue(issue.publication.cid, date);
        // The reader keeps downloads to Wi-Fi and goes on: the choice is stored and not asked again.
        ((CheckBox) prompt.findViewById(R.id.checkbox)).setChecked(true);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppContainer.getInstance().getSubscriptionProvider().isWifiOnly());
        assertTrue(item.cellularAllowed);
        // Proceed downloads the issue all the same and opens it in the page reader, page by page.
        waitFor(item::isDownloaded);
        NewspaperView reader = PublicationDetailsTest.openedReader(main);
        assertEquals(1, reader.renderView.getCurrentPage().number);
        PublicationDetailsTest.swipeLeft(reader);
        assertEquals(2, reader.renderView.getCurrentPage().number);
        downloads.destroy();
    }
}
