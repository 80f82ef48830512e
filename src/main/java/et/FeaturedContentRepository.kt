package et

import android.util.Pair
import app.purchase2.PurchaseRecord
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import mirovik.MirovikController
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The titles the current hot spot features, shown after the catalog results in FeaturedByHotSpot
 * mode, and the purchase changes of those titles the hub listens to.
 */
class FeaturedContentRepository {

    companion object {
        // One per app, so the hub and the searches see the same titles and purchase changes.
        @JvmStatic
        val instance: FeaturedContentRepository by lazy { FeaturedContentRepository() }
    }

    // Written by the hot-spot loader and read by searches on a worker thread.
    private val items = CopyOnWriteArrayList<CatalogEntry>()

    private val purchaseChanges = PublishSubject.create<Pair<PurchaseRecord, CatalogEntry>>()

    /**
     * The featured drafts of the filter's services; a filter without services takes them all.
     */
    fun getFeaturedItems(filter: NewspaperFilter): List<CatalogEntry> {
        val serviceIds = filter.services.map { it.id }
        return items.filter { serviceIds.isEmpty() || serviceIds.contains(it.serviceId) }
    }

    /**
     * The callback gets (purchase, title) each time a featured title's purchase changes; the
     * caller disposes the returned subscription.
     */
    fun observe(callback: MirovikController.Callback<Pair<*, *>>): Disposable =
        purchaseChanges.subscribe { callback.accept(it) }
}
