package app.catalog2;

import app.catalog.hub.RefreshOnUpdateLambda;
import app.common.Resource;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import bookmodel.Book;
import bookmodel.ContentAvailability;
import bookmodel.LicenseRenewal;
import bookmodel.BooksIdRequest;
import bookmodel.BooksPage;
import bookmodel.License;
import bookmodel.LibraryBook;
import bookmodel.BookPurchaseProduct;
import library.LibraryBookItem;
import io.reactivex.Single;
import kotlin.Unit;

import java.util.List;

/**
 * Most lookups return a Single. getCachedIssues, isSubscribed and observeCatalogState return their
 * values directly.
 */
public interface CatalogService {

    void registerObserver(RefreshOnUpdateLambda lambda);

    /**
     * Raw Single, so callers must cast the emitted value themselves.
     */
    Single fetchPageList (int index, String id, String key);
    Single<Unit> fetchByKey (LibraryBookItem item);
    Single<ContentAvailability> fetchCover (Book book);
    Single<LicenseRenewal> fetchDetails (Book book);
    Single<List<Book>> fetchIssues(BooksIdRequest filterModel);
    Single<License> fetchNewspaper (Book book, boolean forceRefresh);
    Single<List<LibraryBook>> fetchFilters();
    Single<Book> getPublication (String id);

    /** The older open steps' name for the book lookup by cid. */
    default Single<Book> findBook(String cid) {
        return getPublication(cid);
    }
    Single<Unit> fetchSection (BookPurchaseProduct listener);
    Single<Boolean> isLoaded();

    /** Whether books are available; the search screen names isLoaded so. */
    default Single<Boolean> loadBooks() {
        return isLoaded();
    }
    /**
     * Raw Single, so callers must cast the emitted value themselves.
     */
    Single searchPublications (String query, int count, NewspaperFilter filter);

    /** A page of books for the query; the callers that want it typed name it so. */
    @SuppressWarnings("unchecked")
    default Single<BooksPage> loadBooks(String query, int count, NewspaperFilter filter) {
        return searchPublications(query, count, filter);
    }

    @SuppressWarnings("unchecked")
    default Single<BooksPage> searchBooks(int count, String query, NewspaperFilter filter) {
        // The search screen names no filter: it searches all books by their text.
        return fetchPageList(count, query, null);
    }

    Resource<BooksPage> observeCatalogState();

    List<Book> getCachedIssues();
    boolean isSubscribed (LibraryBookItem book);

    /** Whether the user owns the book (it is in their subscription). */
    default boolean containsBook(LibraryBookItem book) {
        return isSubscribed(book);
    }

    void clear();
    void refresh();

} // CatalogService
