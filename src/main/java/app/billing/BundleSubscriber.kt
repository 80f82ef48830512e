package app.billing

import android.content.Context
import app.books.ServiceStatusManager
import app.common.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

/**
 * Bundles of the current service: those the user holds a subscription for (BundleListFilter), or
 * those on sale (the title's details). Loads for a service the user has since left are dropped by
 * the filters, which compare against currentService.
 */
class BundleSubscriber(
    val context: Context,
    val serviceStatusManager: ServiceStatusManager
) {
    var currentService: Service? = null

    // Keeps the last result so a screen that subscribes late still gets it.
    val bundles: BehaviorSubject<Resource<List<Bundle>>> = BehaviorSubject.create()

    val output = Consumer<Resource<List<Bundle>>> { bundles.onNext(it) }
}
