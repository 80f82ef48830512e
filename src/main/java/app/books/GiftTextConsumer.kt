/*
 * For type 0, the target is a function and is called with the value. Otherwise, the value holds a
 * CatalogEntry, and its title is formatted into the localized congratulation text. That text is
 * written to both the gift model and the view. A null entry leaves both unchanged.
 */
package app.books

import app.articlepreview.GiftHolder
import app.common.NullableHolder
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import io.reactivex.functions.Consumer

class GiftTextConsumer(
    private val type: Int,
    private val target: Any
) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any?) {
        when (type) {
            0 -> (target as Function1<Any?, Any?>)(t)
            else -> {
                val holder = target as GiftHolder
                val nullableEntry = t as NullableHolder<*>
                val entry = nullableEntry.value as CatalogEntry?
                if (entry != null) {
                    val textTitle = AppContainer.getInstance().context.getString(
                        R.string.gift_congratulation,
                        entry.title
                    )
                    holder.gift.congratulation = textTitle
                    holder.congratulationView.setText(textTitle)
                }
            }
        }
    }
}
