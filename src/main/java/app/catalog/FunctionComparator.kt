/*
 * Adapts a two-argument lambda that returns a number to a Comparator; toInt truncates, so 0.5
 * compares as equal.
 */
package app.catalog

class FunctionComparator(val comparison: (Any?, Any?) -> Any?) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int = ((comparison.invoke(o1, o2)) as Number).toInt()
}
