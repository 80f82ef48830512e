package app.publications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.idle;
import static testing.Ui.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.PaymentConfirmation;
import com.evsanor.pressreader.android.PaymentOptions;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsViewHolder;

import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView;

import java.util.List;

import navigation.ActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.catalog.hub.PublicationDetailsViewModel;
import app.common.Resource;
import app.di2.AppContainer;
import app.di2.ComponentHolder2;
import app.di2.DaggerAppComponent;
import stubs.server.Store;
import testing.Ui;

/**
 * A title's details (slice-4 J6/J7): opened by the navigator as a tapped title opens it, the screen
 * lists the title's issues under the service picker and the auto-download switch; an issue cell
 * orders its issue, the follow button follows the title; the auto-download switch sends the order
 * the stand-in keeps; the subscribe button offers the title's bundles in the payment options, its plan goes
 * on to the plan's confirmation, and a bundle alone is bought in its own confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicationDetailsTest extends Ui.StandInTest {

    @Test
    public void autoDownloadSwitchStoresTheOrder() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        PublicationDetailsFragment details = openDetails(main, registeredService(), "lt01");
        waitFor(() -> details.requireView().findViewById(R.id.auto_download_switch) != null);
        SwitchCompat toggle = details.requireView().findViewById(R.id.auto_download_switch);
        toggle.performClick();
        waitFor(() -> server.store.autoDeliveries.stream().anyMatch(k -> k.endsWith("/lt01")));
        waitFor(() -> details.viewModel.getQuery().getValue() != null);
        assertEquals("New issues of The Loopback Times", details.viewModel.getQuery().getValue());
    }

    @Test
    public void issueCellOfTheDetailsGridOrdersTheIssue() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Service service = registeredService();
        PublicationDetailsFragment details = openDetails(main, service, "hw03");
        RecyclerView grid = details.requireView().findViewById(R.id.publication_details_grid);
        ThumbnailView cell = null;
        for (int i = 0; i < 100 && cell == null; i++) {
            idle();
            for (int c = 0; c < grid.getChildCount(); c++) {
                if (grid.getChildAt(c) instanceof ThumbnailView) cell = (ThumbnailView) grid.getChildAt(c);
            }
        }
        assertNotNull("the grid shows the title's issue", cell);
        cell.performClick();
        Store.Issue issue = server.store.publications.get("hw03").latest();
        Long account = server.store.session(service.token).account.id;
        for (int i = 0; i < 200 && !ordered(account, issue); i++) {
            idle();
        }
        assertTrue("the tapped issue is ordered", ordered(account, issue));
    }

    @Test
    public void followButtonFollowsTheTitle() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Service service = registeredService();
        PublicationDetailsFragment details = openDetails(main, service, "lt01");
        TextView follow = details.requireView().findViewById(R.id.follow_button);
        assertEquals(main.getString(R.string.follow), follow.getText().toString());
        follow.performClick();
        for (int i = 0; i < 100 && !follow.getText().toString().equals(main.getString(R.string.following)); i++) {
            idle();
        }
        assertEquals(main.getString(R.string.following), follow.getText().toString());
        assertTrue(AppContainer.getInstance().newspaperProvider().findCatalogEntry(service, "lt01").isFavorite());
    }

    @Test
    public void subscribeButtonOffersTheTitlesBundles() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        PaymentOptions options = subscribe(main, registeredService());
        // No issue to buy alone: the title's bundles and plan are the offer.
        assertNotNull(Ui.find(options.findViewById(R.id.products_view), "The Loopback Times latest issue"));
        assertNotNull(Ui.find(options.findViewById(R.id.products_view), "The Loopback Times Monthly"));
        assertEquals(View.GONE, options.findViewById(R.id.product_pay_as_you_go).getVisibility());
        // The plan's row goes on to the plan's confirmation.
        row(options, "The Loopback Times Monthly").performClick();
        Intent confirmation = shadowOf(options).getNextStartedActivityForResult().intent;
        assertEquals("lt01-monthly", ((Subscription) confirmation.getParcelableExtra("selected_subscription")).id);
    }

    @Test
    public void subscribeOfferBuysABundleAlone() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Service service = registeredService();
        Store.Account account = server.store.session(service.token).account;
        server.store.paidBilling.add(account.id);
        server.store.billingDetails.put(account.id, new java.util.HashMap<>(java.util.Map.of(
                "card-holder", "Ann Reader", "card-number", "4111111111111111", "card-type", "Visa")));
        PaymentOptions options = subscribe(main, service);
        row(options, "The Loopback Times latest issue").performClick();
        Intent intent = shadowOf(options).getNextStartedActivityForResult().intent;
        PaymentConfirmation confirmation = Robolectric.buildActivity(PaymentConfirmation.class, intent).setup().get();
        idle();
        confirmation.findViewById(R.id.billing_info_process_button).performClick();
        waitFor(() -> confirmation.findViewById(R.id.receipt_done_button) != null);
        assertTrue(ordered(account.id, server.store.publications.get("lt01").latest()));
    }

    @Test
    public void servicePickedInTheDetailsOrdersThroughIt() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Service first = registeredService();
        // The reader signs in to an account on another service: the device then holds both.
        server.store.addAccount("branch@example.com", "secret", "arkansas-branch");
        new app.account.ops.AuthorizationManager(main, false).authorize("branch@example.com", "secret", "");
        Service[] other = new Service[1];
        waitFor(() -> (other[0] = AppContainer.getInstance().getServiceManager().findByName("arkansas-branch")) != null
                && other[0].token != null && AppContainer.getInstance().getServiceManager().getCurrentService() == other[0]);
        try {
            waitFor(() -> AppContainer.getInstance().getCatalog().countPublications(java.util.Collections.singletonList(first)) > 0);
            PublicationDetailsFragment details = openDetails(main, other[0], "hw03");
            // The picker offers both services; the reader picks the other one.
            waitFor(() -> details.requireView().findViewById(R.id.service_spinner) != null
                    && details.requireView().findViewById(R.id.service_spinner).getVisibility() == View.VISIBLE);
            android.widget.Spinner picker = details.requireView().findViewById(R.id.service_spinner);
            assertEquals(2, picker.getAdapter().getCount());
            Service picked = picker.getSelectedItem() == other[0] ? first : other[0];
            picker.setSelection(((android.widget.ArrayAdapter<Service>) picker.getAdapter()).getPosition(picked));
            waitFor(() -> details.viewModel.getService() == picked);
            // The issue then ordered is ordered on the picked service's account.
            RecyclerView grid = details.requireView().findViewById(R.id.publication_details_grid);
            ThumbnailView[] cell = new ThumbnailView[1];
            waitFor(() -> {
                for (int c = 0; c < grid.getChildCount(); c++) {
                    if (grid.getChildAt(c) instanceof ThumbnailView) cell[0] = (ThumbnailView) grid.getChildAt(c);
                }
                return cell[0] != null;
            });
            cell[0].performClick();
            Store.Issue issue = server.store.publications.get("hw03").latest();
            Long account = server.store.session(picked.token).account.id;
            waitFor(() -> ordered(account, issue));
            assertFalse(ordered(server.store.session((picked == first ? other[0] : first).token).account.id, issue));
        } finally {
            // The container outlives the test: the next test's server is not this service's.
            AppContainer.getInstance().getServiceManager().remove(other[0]);
        }
    }

    /** The payment options the details screen's Subscribe button opens for lt01. */
    private PaymentOptions subscribe(Main main, Service service) throws Exception {
        PublicationDetailsFragment details = openDetails(main, service, "lt01");
        // The service's bundles load with the title's rows.
        waitFor(() -> details.viewModel.getBundlesSource().getBundles().getValue() instanceof Resource.ResourceSuccess);
        details.requireView().findViewById(R.id.subscribe_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentOptions.class.getName(), intent.getComponent().getClassName());
        PaymentOptions options = Robolectric.buildActivity(PaymentOptions.class, intent).setup().get();
        waitFor(() -> options.findViewById(R.id.products_items_view).getVisibility() == View.VISIBLE);
        return options;
    }

    /** The offer's row titled so. */
    private static View row(PaymentOptions options, String title) {
        View row = Ui.find(options.findViewById(R.id.products_view), title);
        while (row.getParent() != options.findViewById(R.id.products_view)) row = (View) row.getParent();
        return row;
    }

    private boolean ordered(Long account, Store.Issue issue) {
        List<Long> owned = server.store.orders.get(account);
        return owned != null && owned.contains(issue.id);
    }

    /** The details screen as the navigator opens a tapped title, once the catalogue is loaded. */
    private PublicationDetailsFragment openDetails(Main main, Service service, String cid) throws Exception {
        // Each added service's catalogue loads by itself (CatalogRefresher).
        waitFor(() -> AppContainer.getInstance().getCatalog().countPublications(java.util.Collections.singletonList(service)) > 0);
        AppContainer.getInstance().getPageController().openPublication(ActivityHelper.getMainRouter(main), cid);
        for (int i = 0; i < 40; i++) {
            idle();
            for (Fragment f : ActivityHelper.getMainRouter(main).fragments()) {
                if (f instanceof PublicationDetailsFragment && f.getView() != null) return (PublicationDetailsFragment) f;
            }
        }
        throw new AssertionError("no details screen");
    }

    /** The default service once the device's registration gave it a token. */
    private Service registeredService() throws Exception {
        for (int i = 0; i < 200; i++) {
            Service service = AppContainer.getInstance().getServiceManager().getDefaultService();
            if (service != null && service.token != null && !service.token.isEmpty()) return service;
            idle();
        }
        throw new AssertionError("no registered service");
    }
}
