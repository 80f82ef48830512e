package fl

import io.reactivex.functions.Function

/** An Rx mapping that runs [mapper]; kind only tells the call sites apart. */
class InterestImageFunc<T : Any, R : Any>(private val kind: Int, private val mapper: (T) -> R) : Function<T, R> {
    override fun apply(t: T): R = mapper(t)
}
