/*
 * SearchItem lists the rows a search list can show: named rows carry text, and singleton objects
 * stand for headers and the clear, empty and placeholder rows.
 */
package app.catalog

import com.google.gson.JsonObject

sealed class SearchItem {
    open class SingletonItem : SearchItem()
    open class NamedItem(open val name: String) : SearchItem()

    data class TrendingItem(override val name: String) : NamedItem(name) {
        /**
         * A missing or null "name" field throws here rather than giving an empty name.
         */
        constructor(jsonData: JsonObject) : this(jsonData.get("name").asString)
    }

    data class StorySuggestionItem(override val name: String) : NamedItem(name)

    data class HistoryItem(override val name: String) : NamedItem(name)

    object HistoryHeader : SingletonItem()

    object SuggestionsHeader : SingletonItem()

    object ClearItem : SingletonItem()

    object EmptyItem : SingletonItem()

    object PlaceholderItem : SingletonItem()
}
