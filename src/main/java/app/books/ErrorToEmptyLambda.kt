package app.books

import kotlin.Function1
import kotlin.jvm.internal.Lambda
import io.reactivex.Single
import tw.EmptyList

object ErrorToEmptyLambda : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(throwable: Any?): Any? {
        // The throwable is ignored, so every failure produces the same Single.j(EmptyList.b).
        return Single.j(EmptyList.b)
    }
}
