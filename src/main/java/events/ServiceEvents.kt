package events

import app.session3.ServiceChanged
import app.session3.ServiceStateEvent
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/** The service events of the bus as the launcher reads them, delivered on the main thread. */
object ServiceEvents {

    /** A service's authorization or subscriptions changed. */
    @JvmStatic
    fun serviceUpdates(): Observable<ServiceStateEvent> =
        EventBus.listen(ServiceStateEvent::class.java).observeOn(AndroidSchedulers.mainThread())

    /** The service the user works with changed; its stacks must be rebuilt. */
    @JvmStatic
    fun serviceChanges(): Observable<Service> =
        EventBus.listen(ServiceChanged::class.java).map { it.service }.observeOn(AndroidSchedulers.mainThread())
}
