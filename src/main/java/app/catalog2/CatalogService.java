package app.catalog2;

import app.catalog.hub.RefreshOnUpdateLambda;
import app.common.Resource;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import ej.Book;
import ej.BookCover;
import ej.BookDetails;
import ej.BooksFilter;
import ej.BooksPage;
import ej.NewspaperInfo;
import ej.Region2;
import ej.SectionListener;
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
    Single<BookCover> fetchCover (Book book);
    Single<BookDetails> fetchDetails (Book book);
    Single<List<Book>> fetchIssues(BooksFilter filterModel);
    Single<NewspaperInfo> fetchNewspaper (Book book, boolean forceRefresh);
    Single<List<Region2>> fetchFilters();
    Single<Book> getPublication (String id);
    Single<Unit> fetchSection (SectionListener listener);
    Single<Boolean> isLoaded();
    /**
     * Raw Single, so callers must cast the emitted value themselves.
     */
    Single searchPublications (String query, int count, NewspaperFilter filter);

    Resource<BooksPage> observeCatalogState();

    List<Book> getCachedIssues();
    boolean isSubscribed (LibraryBookItem book);

    void clear();
    void refresh();

} // CatalogService
