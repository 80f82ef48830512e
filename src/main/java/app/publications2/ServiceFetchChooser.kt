package app.publications2

import app.catalog.Category
import app.publications2.ServiceFetcher
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal class ServiceFetchChooser(
    private val service: Service
) : (Boolean) -> Single<*> {
    /**
     * True gives an empty list at once without the io scheduler; false runs ServiceFetcher there.
     */
    override fun invoke(p1: Boolean): Single<*> {
        return if (p1) {
            Single.just(emptyList<Category>())
        } else {
            Single.fromCallable(ServiceFetcher(service)).subscribeOn(Schedulers.io())
        }
    }
}
