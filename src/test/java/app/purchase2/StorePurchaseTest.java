package app.purchase2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.idle;
import static testing.Ui.waitFor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.catalog.CatalogManager2;
import app.di2.AppContainer;
import app.orders.OemOrderFragment;
import app.publications.PublicationDetailsFragment;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView;

import navigation.ActivityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;
import testing.Ui;

/**
 * Buying from the store page that a paid issue's cell on its title's details opens, as the server
 * refuses the order with its price (slice-1 J9; the access check of slice-6 J12): the page offers the
 * service's bundle and subscription plan with their prices; a confirmed plan is charged by the
 * server and the receipt shows what was paid. While the account's billing declines (the stand-in's
 * default) the page says so and the account gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePurchaseTest extends Ui.StandInTest {

    private Main main;

    @Before
    public void start() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void confirmedPlanIsChargedAndTheReceiptShown() throws Exception {
        java.util.List<String> tracked = new java.util.concurrent.CopyOnWriteArrayList<>();
        AppContainer.getInstance().adsFramework.addTracker((analytics.AnalyticsTracker) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{analytics.AnalyticsTracker.class}, (proxy, method, args) -> {
                    tracked.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        Store.Account account = openStoreAndConfirm("The Loopback Times Monthly  9.99", true);
        assertEquals(main.getString(R.string.payment_receipt), title(ShadowDialog.getLatestDialog()));
        assertEquals(main.getString(R.string.purchase_receipt_message, "The Loopback Times Monthly", "9.99"), message(ShadowDialog.getLatestDialog()));
        assertEquals(1, server.store.subscriptionsOf(account).size());
        assertTrue(tracked.toString(), tracked.stream().anyMatch(e -> e.startsWith("trackPurchase:") && e.contains("itemId=lt01-monthly")));
    }

    @Test
    public void declinedChargeGrantsNothing() throws Exception {
        Store.Account account = openStoreAndConfirm("The Loopback Times latest issue  2.99", false);
        assertEquals("Payment declined", message(ShadowDialog.getLatestDialog()));
        assertTrue("the issue is not opened", shadowOf(main).getNextStartedActivity() == null);
        assertTrue(server.store.subscriptionsOf(account).isEmpty());
        assertEquals(null, server.store.orders.get(account.id));
    }

    /** Taps a paid issue on its title's details, the product on the store page that opens, and confirms its price. */
    private Store.Account openStoreAndConfirm(String product, boolean paid) throws Exception {
        Service service = null;
        for (int i = 0; i < 200 && (service == null || service.token == null || service.token.isEmpty()); i++) {
            idle();
            service = AppContainer.getInstance().getServiceManager().getDefaultService();
        }
        assertNotNull(service);
        Store.Account account = server.store.session(service.token).account;
        if (paid) {
            server.store.paidBilling.add(account.id);
        }
        // The title's details, as the navigator opens a tapped title once the catalogue is loaded.
        Service loaded = service;
        waitFor(() -> !CatalogManager2.getOrUpdate(loaded, false).getCatalogs().isEmpty());
        AppContainer.getInstance().getPageController().openPublication(ActivityHelper.getMainRouter(main), "lt01");
        View[] cell = new View[1];
        waitFor(() -> (cell[0] = issueCell(main.getSupportFragmentManager())) != null);
        cell[0].performClick();
        View[] row = new View[1];
        waitFor(() -> (row[0] = find(main.getSupportFragmentManager(), product)) != null);
        Dialog before = ShadowDialog.getLatestDialog();
        row[0].performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm != before);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        return account;
    }

    /** The issue cell of the shown details screen's grid. */
    private static View issueCell(FragmentManager manager) {
        PublicationDetailsFragment details = testing.Ui.flow(manager, PublicationDetailsFragment.class);
        if (details == null) {
            return null;
        }
        ViewGroup grid = details.requireView().findViewById(R.id.publication_details_grid);
        for (int c = 0; c < grid.getChildCount(); c++) {
            if (grid.getChildAt(c) instanceof ThumbnailView) {
                return grid.getChildAt(c);
            }
        }
        return null;
    }

    /** The product row of the shown store page, at any depth. */
    private static View find(FragmentManager manager, String text) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof OemOrderFragment && fragment.getView() != null) {
                ViewGroup products = fragment.getView().findViewById(R.id.order_products);
                for (int i = 0; i < products.getChildCount(); i++) {
                    if (text.equals(((TextView) products.getChildAt(i)).getText().toString())) {
                        return products.getChildAt(i);
                    }
                }
            }
            View inner = find(fragment.getChildFragmentManager(), text);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static String title(Dialog dialog) {
        TextView text = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return text.getText().toString();
    }

    private static String message(Dialog dialog) {
        TextView text = dialog.findViewById(android.R.id.message);
        return text.getText().toString();
    }
}
