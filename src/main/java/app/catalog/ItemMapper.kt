package app.catalog

import responses.ItemsResponse
import vv.i_2

class ItemMapper(val kind: Int) : i_2<Any?, Any?> {
    /**
     * Kind 0 wraps the ItemsResponse in a source. Any other kind maps to an empty map.
     */
    override fun apply(t: Any?): Any? = when (kind) {
        0 -> fw.p_2(ItemFunction(t as ItemsResponse))
        else -> HashMap<Any?, Any?>()
    }
}
