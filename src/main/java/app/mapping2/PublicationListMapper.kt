/*
 * Turns a publication search response into a list of Publication values. The object's "items"
 * array is walked, and each object entry goes through a PublicationMapper built on the same
 * repository. Entries that are not objects, or that the mapper maps to null, are dropped. A
 * non-object response, or a missing or non-array "items", gives an empty list.
 */
package app.mapping2

import com.google.gson.JsonElement
import fl.Publication
import kotlin.Function1

class PublicationListMapper(
    val repository: PublicationRepository,
) : Function1<JsonElement, Any> {

    override fun invoke(result: JsonElement): Any {
        return if (result.isJsonObject) {
            PublicationMapper(repository).let { mapper ->
                with(repository) {
                    if (result.isJsonObject && result.asJsonObject.has("items") && result.asJsonObject["items"].isJsonArray) {
                        result.asJsonObject["items"].asJsonArray.mapNotNull {
                            if (it.isJsonObject) {
                                mapper.invoke(it.asJsonObject)
                            } else {
                                null
                            }
                        }
                    } else {
                        emptyList()
                    }
                }
            }
        } else {
            emptyList<Publication>()
        }
    }
}
