package events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The app-wide event bus: any part posts an event object, and listeners subscribe to the events
 * of one class. Events are not kept, so a listener sees only what is posted after it subscribed.
 */
object EventBus {
    /** Serialized, because events are posted from worker threads as well as the main thread. */
    @JvmField
    val subject: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    @JvmField
    val events: Subject<Any> = subject

    // Older call sites reach the single bus under these names.
    @JvmField
    val instance: EventBus = this

    @JvmField
    val DEFAULT: EventBus = this

    @JvmField
    val EventBus: EventBus = this

    @JvmField
    val bus: EventBus = this

    @JvmStatic
    fun post(event: Any) = subject.onNext(event)

    @JvmStatic
    fun publish(event: Any) = post(event)

    @JvmStatic
    fun <T : Any> listen(eventClass: Class<T>): Observable<T> = subject.ofType(eventClass)

    @JvmStatic
    fun <T : Any> observe(eventClass: Class<T>): Observable<T> = listen(eventClass)

    @JvmStatic
    fun <T : Any> stream(eventClass: Class<T>): Observable<T> = listen(eventClass)

    @JvmStatic
    fun <T : Any> eventsOf(eventClass: Class<T>): Observable<T> = listen(eventClass)

    @JvmStatic
    fun <T : Any> ofType(eventClass: Class<T>): Observable<T> = listen(eventClass)

    object Holder {
        @JvmField
        val instance: EventBus = EventBus

        fun <T : Any> listen(eventClass: Class<T>): Observable<T> = EventBus.listen(eventClass)
    }
}
