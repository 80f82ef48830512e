/*
 * Copies each CID to the service through flatMap, so copies run concurrently. The result completes
 * once all copies finish, or errors on the first failure.
 */
package app.ralnetia

import com.evsanor.pressreader.android.core.Service
import io.reactivex.internal.operators.observable.ObservableIgnoreElementsCompletable
import io.reactivex.Observable

class MigratePublicationsMapper(val service: Service) : (List<String>) -> io.reactivex.Completable {
    override fun invoke(it: List<String>): io.reactivex.Completable {
        return ObservableIgnoreElementsCompletable(Observable.fromIterable(it)
                .flatMap(CopyPublicationCompletable(service)))
    }
}
