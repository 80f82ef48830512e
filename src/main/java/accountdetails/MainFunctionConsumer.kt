/*
 * Hands every RxJava value straight to the stored function; the kind value does not change what
 * happens.
 */
package accountdetails

class MainFunctionConsumer(val kind: Int, val function: (Any?) -> Unit) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(o: Any?) {
        when (kind) {
            0 -> function(o)
            1 -> function(o)
            2 -> function(o)
            else -> function(o)
        }
    }
}
