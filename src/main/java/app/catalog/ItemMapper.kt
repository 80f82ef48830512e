/*
 * Kind 0 wraps an XmlNode in a Single that parses it with IssueParser when subscribed; any other
 * kind returns an empty HashMap.
 */
package app.catalog

import xml.XmlNode
import io.reactivex.functions.Function

class ItemMapper(val kind: Int) : Function<Any?, Any?> {
    override fun apply(t: Any): Any? = when (kind) {
        0 -> io.reactivex.internal.operators.single.SingleFromCallable(IssueParser(t as XmlNode))
        else -> HashMap<Any?, Any?>()
    }
}
