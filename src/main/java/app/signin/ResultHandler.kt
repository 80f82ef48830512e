/*
 * Dispatches an Rx consumer value by type: 0, 1 and 2 pass it to target as a function. Any other
 * type ignores the value and reloads target as a CacheRegistry, using a filter of all app
 * services. A mismatched target makes the cast throw.
 */
package app.signin

import app.di2.AppContainer
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import newspapers.CacheRegistry
import io.reactivex.functions.Consumer

class ResultHandler(
    val type: Int,
    val target: Any,
) : Consumer<Any?> {

    override fun accept(any: Any?) {
        when (type) {
            0 -> {
                val target = target as (Any?) -> Unit
                target(any)
            }
            1, 2 -> {
                val target = target as (Any?) -> Unit
                target(any)
            }
            else -> {
                val target = target as CacheRegistry
                target.load(NewspaperFilter().apply { setServices(AppContainer.instance.appProvider.services) })
            }
        }
    }
}
