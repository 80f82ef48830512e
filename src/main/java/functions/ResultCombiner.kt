package functions

/** Joins a running result with one more value into the next result (a fold step). */
interface ResultCombiner<A, B, R> {
    fun combine(hashMap: A, key: B): R
}
