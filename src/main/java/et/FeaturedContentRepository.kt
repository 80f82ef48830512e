package et

import android.util.Pair
import app.purchase2.PurchaseRecord
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.di.providers.AppConfiguration
import featured.remote.FeaturedContentRemoteDataSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import mirovik.MirovikController

/**
 * The titles the current hot spot features, shown after the catalog results in FeaturedByHotSpot
 * mode, and the purchase changes of those titles the hub listens to.
 */
class FeaturedContentRepository(
    val remoteDataSource: FeaturedContentRemoteDataSource? = null,
    val appConfiguration: AppConfiguration? = null,
    val hotspotController: MirovikController? = null,
    val disposables: CompositeDisposable = CompositeDisposable(),
) {

    companion object {
        // One per app, so the hub and the searches see the same titles and purchase changes.
        @JvmStatic
        val instance: FeaturedContentRepository by lazy { FeaturedContentRepository() }
    }

    // Read by searches on a worker thread and by the hub on the main thread; a state flow keeps
    // one consistent list for both.
    private val featured = MutableStateFlow<List<CatalogEntry>>(emptyList())

    private val purchaseChanges = PublishSubject.create<Pair<PurchaseRecord, CatalogEntry>>()

    /** The featured titles held now. */
    fun getItems(): List<CatalogEntry> = featured.value

    /** The featured titles, again each time they change. */
    fun getFeaturedFlow(): Flow<List<CatalogEntry>> = featured

    /**
     * The featured drafts of the filter's services; a filter without services takes them all.
     */
    fun getFeaturedItems(filter: NewspaperFilter): List<CatalogEntry> {
        val serviceIds = filter.services.map { it.id }
        return featured.value.filter { serviceIds.isEmpty() || serviceIds.contains(it.serviceId) }
    }

    /**
     * The callback gets (purchase, title) each time a featured title's purchase changes; the
     * caller disposes the returned subscription.
     */
    fun observe(callback: MirovikController.Callback<Pair<*, *>>): Disposable =
        purchaseChanges.subscribe { callback.accept(it) }

    /** Runs onChange for each purchase change of a featured title while the flow is collected. */
    fun observe(onChange: () -> Unit): Flow<Unit> = purchaseChanges.asFlow().map { onChange() }

    /**
     * The featured document with [documentId] (the draft a featured title carries); a failure when
     * no featured title holds it.
     */
    fun loadDocument(documentId: Int): Flow<Result<app.drafts.Draft.DraftData>> = flow {
        val draft = featured.value.firstNotNullOfOrNull { entry -> entry.documentDraft?.takeIf { it.id == documentId.toString() } }
        emit(if (draft != null) Result.success(draft) else Result.failure(NoSuchElementException("document $documentId")))
    }

    /** Forgets the featured titles, e.g. when the service changes. */
    fun clearCache() {
        featured.value = emptyList()
    }
}
