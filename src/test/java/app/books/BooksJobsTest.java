package app.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsanor.arkansas.android.R;
import app.catalog2.CatalogService;
import app.publications.PublicationsFragment;
import app.common.Resource;
import app.common.SubscriptionState;
import app.di2.AppContainer;
import app.di2.ComponentHolder2;
import app.di2.DaggerAppComponent;
import app.session3.ServiceChangedEvent;
import bookmodel.ContentAvailability;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.publications.view.BooksRowView;

import events.EventBus;
import io.reactivex.subjects.BehaviorSubject;
import library.LibraryBookItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * The books jobs from the app's start, against the server stand-in: the hub's books load puts the
 * licensed e-books on My library's shelf, where one opens under its licence (J11, J12), the sign-in
 * providers the client configuration lists (J13) and the subscription state kept per service (J14);
 * the hub's books row lists the featured books and loads their next page.
 */
@RunWith(RobolectricTestRunner.class)
public class BooksJobsTest extends Ui.StandInTest {

    private Main main;
    private Service service;
    private Store.Account account;

    @Before
    public void start() throws Exception {
        // A build whose home is the publications hub (fixed settings), which starts the books load.
        Ui.build("homeEnabled", false);
        Ui.build("showHomeByDefault", true);
        main = Ui.startRegistered(server);
        service = CurrentSession.current();
        account = server.store.session(service.token).account;
    }

    @After
    public void stop() throws Exception {
        Ui.build("homeEnabled", true);
        Ui.build("showHomeByDefault", false);
    }

    private static CatalogService books() {
        return ((DaggerAppComponent.AppComponentImpl) ComponentHolder2.getComponent()).authProvider.get();
    }

    /**
     * The installation's books server setting points at the stand-in, and the hub is pulled to
     * refresh: its books load lists the account's licensed books into the library.
     */
    private LibraryBookItem refreshHub() throws Exception {
        AppContainer.instance.getSubscriptionProvider().preferences.edit()
                .putString("login.books_url", server.url() + "/booksapi/").commit();
        PublicationsFragment[] hub = new PublicationsFragment[1];
        waitFor(() -> (hub[0] = Ui.flow(main.getSupportFragmentManager(), PublicationsFragment.class)) != null);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(hub[0].getView().findViewById(R.id.publications_swipe_container))).onRefresh();
        waitFor(() -> books().observeCatalogState() instanceof Resource.Loaded);
        return (LibraryBookItem) AppContainer.instance.getStorageProvider().findByKey("book_id_302");
    }

    @Test
    public void licensedBookShowsOnMyLibraryShelfAndOpensWithTheLicenceTheServerIssues() throws Exception {
        server.store.grantBook(account, "302");
        LibraryBookItem item = refreshHub();
        assertNotNull(item);
        assertNull(AppContainer.instance.getStorageProvider().findByKey("book_id_303"));

        // My library's shelf lists the licensed book, not the others; a tap on its cell opens it.
        main.findViewById(R.id.tab_my_library).performClick();
        TextView[] cell = new TextView[1];
        waitFor(() -> (cell[0] = Ui.find(main.getWindow().getDecorView(), "Winter Roads")) != null);
        assertFalse(Ui.shows(main.getWindow().getDecorView(), "A Field Guide to Rivers"));
        assertTrue(((View) cell[0].getParent()).performClick());
        waitFor(() -> item.libraryInfo != null);

        assertEquals(1, server.store.issuedBookLicences.size());
        String licence = server.store.issuedBookLicences.get(0).split(":")[0];
        assertEquals(licence, item.libraryInfo.id());
        assertTrue(item.downloadIds.contains(licence));
    }

    @Test
    public void hubBooksRowListsTheFeaturedBooksAndItsEndLoadsTheNextPage() throws Exception {
        // A fourth featured book: the stand-in sends the featured list in two pages.
        server.store.books.put("306", new Store.Book("306", "Night Ferries", "Ann Mercer", true, "featured"));
        refreshHub();
        View hub = main.getWindow().getDecorView();
        waitFor(() -> Ui.find(hub, "Winter Roads") != null);
        BooksRowView row = (BooksRowView) Ui.find(hub, "Winter Roads").getParent().getParent();
        assertTrue(Ui.texts(row).containsAll(java.util.List.of("The Harbour Light", "A Field Guide to Rivers")));
        assertFalse(Ui.shows(hub, "Night Ferries"));

        // The row's end asks for the next page by the row's continuation token.
        row.getListener().onLoadMore();
        waitFor(() -> Ui.find(hub, "Night Ferries") != null);
        assertTrue(Ui.shows(hub, "Winter Roads"));
    }

    @Test
    public void bookRemovedFromTheLibraryIsPaidAgainAndGetsNoLicence() throws Exception {
        server.store.grantBook(account, "302");
        LibraryBookItem item = refreshHub();

        books().fetchByKey(item).blockingGet();

        assertTrue(books().fetchCover(item.libraryBook).blockingGet() instanceof ContentAvailability.Paid);
        try {
            books().fetchNewspaper(item.libraryBook, false).blockingGet();
            throw new AssertionError("licence issued for a book the account no longer holds");
        } catch (RuntimeException refused) {
            assertTrue(server.store.issuedBookLicences.isEmpty());
        }
    }

    @Test
    public void clientConfigurationNamesTheSignInProviders() throws Exception {
        AccountProviders providers = AppContainer.instance.accountProviders();
        waitFor(() -> !providers.providers("signIn").isEmpty());
        assertTrue(providers.providers("signIn").containsKey("email"));
        assertTrue(providers.hasPrimarySignIn());

        // The server no longer marks email as primary: the next configuration says so.
        server.store.signInSystems.put("email", false);
        app.api.ImageSources.getClientConfig().subscribe(new app.account.ops.CallbackAdapter(new ItemAdapter(providers)));
        waitFor(() -> !providers.hasPrimarySignIn());
    }

    @Test
    public void subscriptionStateFollowsTheServerPerService() throws Exception {
        ServiceStatusManager manager = AppContainer.instance.serviceStatusManager;
        BehaviorSubject<Resource<SubscriptionState>> subject = manager.fetchServiceInfo(service);
        waitFor(() -> subject.getValue() instanceof Resource.ResourceSuccess);
        assertNull(state(subject).planName);
        assertEquals(0, state(subject).status);

        server.store.subscribe(account, server.store.publications.values().iterator().next(), "Monthly", System.currentTimeMillis());
        EventBus.INSTANCE.post(new ServiceChangedEvent(service));
        waitFor(() -> subject.getValue() instanceof Resource.ResourceSuccess && state(subject).status == 1);
        assertEquals("Monthly", state(subject).planName);
    }

    private static SubscriptionState state(BehaviorSubject<Resource<SubscriptionState>> subject) {
        return ((Resource.ResourceSuccess<SubscriptionState>) subject.getValue()).getData();
    }
}
