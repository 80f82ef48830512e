package transform

import io.reactivex.Single
import io.reactivex.SingleTransformer
import java.util.concurrent.ConcurrentHashMap

/**
 * Shares one in-flight request per key: callers that ask for the same key while a request runs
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
                upstream.doFinally { inFlight.remove(key) }.cache()
            } as Single<T>
        }
    }
}
