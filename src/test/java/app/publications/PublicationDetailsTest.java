package app.publications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.idle;
import static testing.Ui.waitFor;

import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.PaymentConfirmation;
import com.evsanor.pressreader.android.PaymentOptions;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsViewHolder;

import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView;

import java.text.DateFormat;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import navigation.ActivityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.catalog.hub.PublicationDetailsViewModel;
import app.common.NetworkUtils;
import app.common.Resource;
import app.di2.AppContainer;
import app.di2.ComponentHolder2;
import app.di2.DaggerAppComponent;
import app.issue.ShadowXml;
import app.issue.parse.MyLibraryItem;
import stubs.server.Store;
import testing.Ui;

/**
 * A title's details (slice-4 J6/J7): opened by the navigator as a tapped title opens it, the screen
 * lists the title's issues under the service picker and the auto-download switch; an issue cell
 * orders its issue, which joins My library, downloads and opens page by page in the reader; the
 * follow button follows the title; the auto-download switch shows what the stand-in keeps; the subscribe button offers the title's bundles in the payment options, its plan goes
 * on to the plan's confirmation, and a bundle alone is bought in its own confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class PublicationDetailsTest extends Ui.StandInTest {

    private org.robolectric.android.controller.ServiceController<DownloadService> downloads;

    /** An ordered issue downloads: the download service is bound as the system would bind it. */
    @Before
    public void bindDownloads() {
        downloads = Ui.bindDownloads();
    }

    @After
    public void stopDownloads() {
        downloads.destroy();
    }

    @Test
    public void autoDownloadSwitchFollowsTheServer() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Service service = registeredService();
        // A free title the server auto-downloads nothing of: the switch is off.
        SwitchCompat toggle = autoDownloadSwitch(openDetails(main, service, "hw03"));
        assertFalse(toggle.isChecked());
        toggle.performClick();
        String key = server.store.session(service.token).account.id + "/hw03";
        waitFor(() -> server.store.autoDeliveries.contains(key));
        PublicationDetailsFragment details = Ui.flow(main.getSupportFragmentManager(), PublicationDetailsFragment.class);
        waitFor(() -> details.viewModel.getQuery().getValue() != null);
        assertEquals("New issues of Harbour Weekly", details.viewModel.getQuery().getValue());
        assertTrue("the switch shows what the server holds", toggle.isChecked());
        // Opened again, the title's details still show it.
        AppContainer.getInstance().getPageController().openPublication(ActivityHelper.getMainRouter(main), "hw03");
        PublicationDetailsFragment[] again = new PublicationDetailsFragment[1];
        waitFor(() -> (again[0] = (PublicationDetailsFragment) ActivityHelper.getMainRouter(main).fragments().stream()
                .filter(f -> f instanceof PublicationDetailsFragment && f != details && f.getView() != null).findFirst().orElse(null)) != null);
        assertTrue(autoDownloadSwitch(again[0]).isChecked());
    }

    public static SwitchCompat autoDownloadSwitch(PublicationDetailsFragment details) throws InterruptedException {
        waitFor(() -> details.requireView().findViewById(R.id.auto_download_switch) != null);
        return details.requireView().findViewById(R.id.auto_download_switch);
    }

    @Test
    public void issueTappedInTheDetailsGridJoinsMyLibraryAndOpensPageByPage() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // On Wi-Fi: the order downloads without asking about mobile data.
        ConnectivityManager connectivity = (ConnectivityManager) NetworkUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Service service = registeredService();
        waitFor(() -> AppContainer.getInstance().getCatalog().countPublications(java.util.Collections.singletonList(service)) > 0);
        // Main's Catalog tab, then the free title's cover.
        Store.Publication title = server.store.publications.get("hw03");
        View root = main.getWindow().getDecorView();
        root.findViewById(R.id.tab_local_store).performClick();
        waitFor(() -> Ui.find(root, title.name) != null);
        View cover = Ui.find(root, title.name);
        while (!cover.hasOnClickListeners()) cover = (View) cover.getParent();
        cover.performClick();
        PublicationDetailsFragment[] details = new PublicationDetailsFragment[1];
        waitFor(() -> (details[0] = Ui.flow(main.getSupportFragmentManager(), PublicationDetailsFragment.class)) != null);
        // The grid lists the title's issues; the older one is tapped.
        RecyclerView grid = details[0].requireView().findViewById(R.id.publication_details_grid);
        Store.Issue issue = title.issues.get(1);
        Date date = Date.from(issue.date.atStartOfDay(ZoneId.systemDefault()).toInstant());
        waitFor(() -> Ui.texts(grid).containsAll(title.issues.stream().map(i -> DateFormat.getDateInstance(DateFormat.MEDIUM)
                .format(Date.from(i.date.atStartOfDay(ZoneId.systemDefault()).toInstant()))).collect(Collectors.toList())));
        View cell = Ui.find(grid, DateFormat.getDateInstance(DateFormat.MEDIUM).format(date));
        while (!(cell instanceof ThumbnailView)) cell = (View) cell.getParent();
        cell.performClick();

        // It joins My library on the details' service and downloads from the stand-in.
        MyLibraryItem[] item = new MyLibraryItem[1];
        waitFor(() -> (item[0] = AppContainer.getInstance().getReadingEvents().findIssue(title.cid, date)) != null);
        waitFor(() -> item[0].isDownloaded());
        assertTrue(ordered(server.store.session(service.token).account.id, issue));
        assertEquals(service.getName(), item[0].getServiceName());
        // It opens in the page reader, page by page.
        NewspaperView reader = openedReader(main);
        assertEquals(1, reader.renderView.getCurrentPage().number);
        String day = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        assertEquals(day + " \u00b7 Page 1 of " + issue.pages.size(), reader.toolbar.positionView.getText().toString());
        swipeLeft(reader);
        assertEquals(2, reader.renderView.getCurrentPage().number);
        assertEquals(day + " \u00b7 Page 2 of " + issue.pages.size(), reader.toolbar.positionView.getText().toString());
        reader.toolbar.findViewById(R.id.back).performClick();
        idle();
        assertTrue(reader.isFinishing());
    }

    /** The page reader that main started, set up, once it shows a page. */
    public static NewspaperView openedReader(Main main) throws InterruptedException {
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null
                && NewspaperView.class.getName().equals(opened[0].getComponent().getClassName()));
        NewspaperView reader = Robolectric.buildActivity(NewspaperView.class, opened[0]).setup().get();
        waitFor(() -> reader.renderView != null && reader.renderView.getCurrentPage() != null);
        return reader;
    }

    public static void swipeLeft(NewspaperView reader) throws InterruptedException {
        int width = reader.renderView.getWidth();
        float y = reader.renderView.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        reader.renderView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
        for (int step = 1; step <= 8; step++) {
            reader.renderView.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, width * (0.9f - step * 0.1f), y, 0));
        }
        reader.renderView.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, width * 0.1f, y, 0));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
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
        // The server keeps it: the catalogue loaded again still follows the title, until it is unfollowed.
        assertTrue(reloadedCatalog(service).findCatalogEntry(service, "lt01").isFavorite());
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals(main.getString(R.string.follow)));
        assertFalse(reloadedCatalog(service).findCatalogEntry(service, "lt01").isFavorite());
    }

    // The catalogue once it has loaded again from the server.
    private static kj.NewspaperProvider reloadedCatalog(Service service) throws InterruptedException {
        kj.NewspaperProvider catalog = AppContainer.getInstance().newspaperProvider();
        Object before = catalog.findCatalogEntry(service, "lt01");
        app.catalog.CatalogManager2.getOrUpdate(service, true);
        waitFor(() -> catalog.findCatalogEntry(service, "lt01") != before);
        return catalog;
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
                    // The first cell, the latest issue.
                    if (cell[0] == null && grid.getChildAt(c) instanceof ThumbnailView) cell[0] = (ThumbnailView) grid.getChildAt(c);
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
    public static PublicationDetailsFragment openDetails(Main main, Service service, String cid) throws Exception {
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
    public static Service registeredService() throws Exception {
        for (int i = 0; i < 200; i++) {
            Service service = AppContainer.getInstance().getServiceManager().getDefaultService();
            if (service != null && service.token != null && !service.token.isEmpty()) return service;
            idle();
        }
        throw new AssertionError("no registered service");
    }
}
