/*
 * Adapter for RxJava callbacks: as a BiConsumer it forwards both values to a wrapped two-argument
 * function, as in CatalogViewModel.
 */
package app.catalog.hub

import com.google.gson.JsonElement
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import app.articledetails.SmartPopupWindow

internal class JsonCollectionsConsumer(private val target: Any) : BiConsumer<Any?, Any?>, BiFunction<Any, Any, Any> {
    /**
     * apply needs target to be a SmartPopupWindow, t an object with a collections array and u a
     * JsonElement; it returns t.
     */
    override fun apply(t: Any, u: Any): Any = (target as SmartPopupWindow).run {
        val element = t as JsonElement
        this@run.jsonData = u as JsonElement
        updatePageSets(
            element.asJsonObject.get("collections").asJsonArray,
            u
        )
        element
    }

    override fun accept(t: Any?, u: Any?) {
        (target as (Any?, Any?) -> Unit)(t, u)
    }
}
