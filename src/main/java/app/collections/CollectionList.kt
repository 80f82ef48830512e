package app.collections

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonArray
import com.google.gson.JsonElement

/**
 * The collections of an account, or of one publication, in the order the server lists them.
 * name keys the list when several are loaded together; title is what the screen shows for it.
 */
class CollectionList(initialCapacity: Int = 10) : ArrayList<Collection>(initialCapacity) {
    var title: String? = null
    var name: String? = null

    companion object {
        /**
         * One Collection per element of the server's array: objects with id and name, and type
         * and cid where the list carries them. Elements that are not objects are skipped.
         */
        @JvmStatic
        fun fromJsonArray(array: JsonArray): CollectionList {
            val list = CollectionList(array.size())
            for (element in array) {
                if (!element.isJsonObject) {
                    continue
                }
                val json = element.asJsonObject
                val collection = Collection()
                collection.id = json.get("id").stringOrNull()
                collection.name = json.get("name").stringOrNull()
                collection.cid = json.get("cid").stringOrNull()
                val type = json.get("type")
                if (type != null && type.isJsonPrimitive) {
                    collection.type = type.asInt
                }
                list.add(collection)
            }
            return list
        }

        @JvmStatic
        fun parse(array: JsonArray): CollectionList = fromJsonArray(array)

        private fun JsonElement?.stringOrNull(): String? =
            if (this == null || isJsonNull) null else asString
    }
}
