package app.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.view.View;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import app.catalog2.CatalogService;
import app.common.Resource;
import app.common.SubscriptionState;
import app.di2.AppContainer;
import app.di2.ComponentHolder2;
import app.di2.DaggerAppComponent;
import app.session3.ServiceChangedEvent;
import bookmodel.Book;
import bookmodel.BooksPage;
import bookmodel.ContentAvailability;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.AppSettings;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.BookParams;
import com.evsanor.pressreader.android.oem.Main;

import events.EventBus;
import io.reactivex.subjects.BehaviorSubject;
import library.LibraryBookItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * The books jobs from the app's start, against the server stand-in: the books catalogue (J12),
 * opening a licensed e-book (J11), the sign-in providers the client configuration lists (J13) and
 * the subscription state kept per service (J14).
 */
@RunWith(RobolectricTestRunner.class)
public class BooksJobsTest extends Ui.StandInTest {

    private Main main;
    private Service service;
    private Store.Account account;

    @Before
    public void start() throws Exception {
        main = Ui.startRegistered(server);
        service = CurrentSession.current();
        account = server.store.session(service.token).account;
        // The installation's books server setting points at the stand-in.
        AppContainer.instance.getSubscriptionProvider().preferences.edit()
                .putString("login.books_url", server.url() + "/booksapi/").commit();
    }

    private static CatalogService books() {
        return ((DaggerAppComponent.AppComponentImpl) ComponentHolder2.getComponent()).authProvider.get();
    }

    private static BooksPage featured() {
        return (BooksPage) books().searchPublications(null, 1, AppSettings.booksFilter(new BookParams(BookParams.Mode.FEATURED, null, null, null, null, null), 1)).blockingGet();
    }

    @Test
    public void catalogueListsTheFeaturedBooksAndTheLicensedOnesGoToTheLibrary() {
        assertTrue(books().isLoaded().blockingGet());
        server.store.grantBook(account, "302");

        BooksPage page = featured();
        assertEquals("301 302 303", page.getBooks().stream().map(Book::getId).collect(Collectors.joining(" ")));
        LibraryBookItem item = (LibraryBookItem) AppContainer.instance.getStorageProvider().findByKey("book_id_302");
        assertNotNull(item);
        assertTrue(books().isSubscribed(item));
        assertNull(AppContainer.instance.getStorageProvider().findByKey("book_id_303"));
    }

    @Test
    public void tappingALicensedBookInMyLibraryOpensItWithTheLicenceTheServerIssues() throws Exception {
        server.store.grantBook(account, "302");
        featured();
        LibraryBookItem item = (LibraryBookItem) AppContainer.instance.getStorageProvider().findByKey("book_id_302");

        // My library's shelf lists the licensed book; a tap on its cell opens the book itself.
        main.findViewById(R.id.tab_my_library).performClick();
        TextView[] cell = new TextView[1];
        waitFor(() -> (cell[0] = Ui.find(main.getWindow().getDecorView(), "Winter Roads")) != null);
        assertTrue(((View) cell[0].getParent()).performClick());
        waitFor(() -> item.libraryInfo != null);

        assertEquals(1, server.store.issuedBookLicences.size());
        String licence = server.store.issuedBookLicences.get(0).split(":")[0];
        assertEquals(licence, item.libraryInfo.id());
        assertTrue(item.downloadIds.contains(licence));
    }

    @Test
    public void bookRemovedFromTheLibraryIsPaidAgainAndGetsNoLicence() {
        server.store.grantBook(account, "302");
        featured();
        LibraryBookItem item = (LibraryBookItem) AppContainer.instance.getStorageProvider().findByKey("book_id_302");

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
