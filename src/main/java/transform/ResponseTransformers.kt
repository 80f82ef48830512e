package transform

import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * Requests run on the io scheduler. Shares one in-flight request per key: callers that ask for the same key while a request runs
 * get its result instead of sending it again. The entry is dropped once the request ends, so the
 * next call after that sends a fresh request.
 */
object ResponseTransformers {
    private val inFlight = ConcurrentHashMap<String, Single<*>>()

    @JvmStatic
    fun <T> forKey(key: String): SingleTransformer<T, T> = SingleTransformer { upstream ->
        Single.defer {
            @Suppress("UNCHECKED_CAST")
            inFlight.getOrPut(key) {
                upstream.subscribeOn(Schedulers.io()).doFinally { inFlight.remove(key) }.cache()
            } as Single<T>
        }
    }
}
