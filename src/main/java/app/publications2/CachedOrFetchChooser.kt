/*
 * Chooses where the newspaper category list comes from. True wraps the caller's placeholder list
 * with an empty string and fetches nothing. False zips the current service's categories with its
 * thumbnail URL string on the io scheduler.
 */
package app.publications2

import app.catalog.Category
import app.di2.AppContainer
import app.api.ImageSources
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

internal class CachedOrFetchChooser(
    private val publications: ArrayList<Category>,
    private val loader: NewspapersLoader
) : (Boolean) -> Single<Pair<List<Category>, String>> {
    override fun invoke(p1: Boolean): Single<Pair<List<Category>, String>> {
        return if (p1) {
            Single.just(Pair(publications, ""))
        } else {
            // Throws NullPointerException if no current service is set at the moment of the call.
            val service = AppContainer.getInstance().appProvider.currentService!!
            // The service's categories with its image server's address.
            Single.zip(
                Single.fromCallable(ServiceFetcher(service)),
                ImageSources.getThumbnailUrls(service).map { it as String },
                BiFunction(ListStringPairFactory)
            ).subscribeOn(Schedulers.io())
        }
    }
}
