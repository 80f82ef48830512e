/*
 * Adapts a two-argument function to java.util.Comparator for sortWith, returning its result
 * unchanged.
 */
package lanlerix

class ComparatorAdapter(
    private val compareFunction: (ixnotor.model.Subscription2, ixnotor.model.Subscription2) -> Int
) : java.util.Comparator<ixnotor.model.Subscription2> {
    override fun compare(o1: ixnotor.model.Subscription2, o2: ixnotor.model.Subscription2): Int {
        return compareFunction(o1, o2)
    }
}
