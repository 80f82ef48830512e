/*
 * Turns a pair shaped like CollectionsMapper's output into a CollectionList. The second slot's
 * JSON array is parsed, and the first slot, cast to String, becomes the list's name.
 */
package app.api

import app.collections.CollectionList
import com.google.gson.JsonElement

internal class NamedCollectionMapper : (Pair<*, *>) -> Any {
    companion object {
        val instance: NamedCollectionMapper = NamedCollectionMapper()
    }

    override fun invoke(pair: Pair<*, *>): Any {
        val collections = CollectionList.parse((pair.second as JsonElement).getAsJsonArray())
        collections.name = pair.first as String?
        return collections
    }
}
