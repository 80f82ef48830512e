package app.books

import kotlin.Function1
import kotlin.jvm.internal.Lambda
import io.reactivex.Single

object ErrorToEmptyLambda : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(throwable: Any?): Any? {
        // The throwable is ignored, so every failure produces the same Single.just(emptyList()).
        return Single.just(emptyList<Any?>())
    }
}
