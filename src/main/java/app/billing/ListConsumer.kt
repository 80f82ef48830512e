/*
 * Dispatches RxJava items by kind. Kinds 0 to 5 invoke target as a one-argument function, and any
 * other kind shows a bookmark list in a dialog.
 */
package app.billing

import homefeed.BookmarkAdapter
import app.publications.PublicationsFragment
import app.translation.EditBookmarkDialog
import kotlin.Function1
import io.reactivex.functions.Consumer

class ListConsumer(
    val kind: Int,
    val target: Any
) : Consumer<Any> {
    override fun accept(t: Any) {
        when (kind) {
            0 -> (target as Function1<Any, Any>).invoke(t)
            1 -> (target as Function1<Any, Any>).invoke(t)
            2 -> {
                PublicationsFragment.Companion
                (target as Function1<Any, Any>).invoke(t)
            }
            3 -> (target as Function1<Any, Any>).invoke(t)
            4 -> (target as Function1<Any, Any>).invoke(t)
            5 -> (target as Function1<Any, Any>).invoke(t)
            else -> {
                val dialog = target as EditBookmarkDialog
                val result = t as BookmarkAdapter
                dialog.selection = result
                dialog.bookmarksList.setAdapter(result)
                dialog.showContent()
            }
        }
    }
}
