/*
 * Click listener with two roles, chosen by type. A type of 0 opens the More screen through a
 * MainNavigation's router. Any other value forwards a search suggestion's name to a
 * SearchSuggestionsAdapter's listener, flagging whether it is a history item.
 */
package app.navigation2

import android.view.View
import app.catalog.SearchItem
import app.hub.SearchSuggestionsAdapter
import com.evsanor.pressreader.android.core.RouterFragment

class TabSuggestionClickListener(
    private val type: Int,
    private val target: Any,
    private val argument: Any?
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> (target as MainNavigation).navigation.openMore(argument as RouterFragment?)
            else -> {
                // The item must also be a NamedItem, or the cast below throws.
                val suggestion = argument as SearchItem
                val cls = SearchSuggestionsAdapter.SuggestionViewHolder::class.java
                (target as SearchSuggestionsAdapter).listener?.onSuggestionClick(
                    (suggestion as SearchItem.NamedItem).name,
                    suggestion is SearchItem.HistoryItem
                )
            }
        }
    }
}
