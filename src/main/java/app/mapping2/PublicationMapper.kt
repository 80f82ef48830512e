/*
 * Builds one Publication from a catalog JSON object, and returns null rather than throwing when
 * the data does not fit. The issue date comes from the nested latestIssue object, parsed by
 * PublicationRepository.parseIssue. Any exception thrown while converting fields is logged and
 * swallowed.
 */
package app.mapping2

import com.google.gson.JsonObject
import fl.Publication
import kotlin.Function1
import logging.Logger2

class PublicationMapper(
    val repository: PublicationRepository
) : Function1<JsonObject, Publication?> {

    override fun invoke(json: JsonObject): Publication? {
        return with(repository) {
            with(json) {
                val id = get("id")
                val name = get("name")
                val folder = get("cid")
                val slug = get("slug")
                val latestIssue = get("latestIssue")
                val isFree = get("isFree")
                // isFree is not part of this check, so a missing isFree fails later at asBoolean
                // and lands in the catch. A JSON null passes this check too, since get returns
                // JsonNull, but its asInt or asString then throws and is caught the same way.
                if (id != null && name != null && folder != null && slug != null && latestIssue != null) {
                    try {
                        if (latestIssue.isJsonObject) {
                            // parseIssue returns null when it fails, so ?.let yields null here
                            // instead of a Publication.
                            latestIssue.asJsonObject.let(PublicationRepository.Companion::parseIssue)?.let { issue ->
                                Publication(
                                    id = id.asInt,
                                    name = name.asString,
                                    folder = folder.asString,
                                    slug = slug.asString,
                                    issueDate = issue.date,
                                    isFree = isFree.asBoolean,
                                )
                            }
                        } else {
                            null
                        }
                    } catch (ex: Exception) {
                        Logger2.d(ex)
                        null
                    }
                } else {
                    null
                }
            }
        }
    }
}
