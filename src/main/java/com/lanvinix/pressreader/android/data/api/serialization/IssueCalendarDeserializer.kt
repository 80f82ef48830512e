/*
 * Builds an IssueCalendar from a JSON tree of nested objects keyed by year, month and day, turning
 * each innermost object into an Article dated by those three keys. A null input gives an empty
 * calendar, and an entry that cannot be read is logged and skipped while the rest are kept.
 */
package com.lanvinix.pressreader.android.data.api.serialization

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import logging.Logger2
import java.lang.reflect.Type
import java.util.Calendar
import kg.Article
import kg.IssueCalendar

object IssueCalendarDeserializer : JsonDeserializer<IssueCalendar> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): IssueCalendar {
        return json?.asJsonObject?.let { jObj ->
            buildList<Article> {
                // Nesting runs Years, then a year key, then pLocation used as month, then pClips
                // used as day.
                val jArticles = jObj.getAsJsonObject("Years")
                jArticles.keySet().forEach { pYear ->
                    val jLocations = jArticles.getAsJsonObject(pYear)
                    jLocations.keySet().forEach { pLocation ->
                        val jClips = jLocations.getAsJsonObject(pLocation)
                        jClips.keySet().forEach { pClips ->
                            try {
                                // Absent Dis or P fields give 0, and an absent V gives an empty
                                // string.
                                jClips.getAsJsonObject(pClips).run {
                                    add(
                                        Article(
                                            id = if (has("Dis")) get("Dis").asInt else 0,
                                            pages = if (has("P")) get("P").asInt else 0,
                                            clipRef = if (has("V")) get("V").asString else "",
                                            publishDate = Calendar.getInstance().apply {
                                                set(
                                                    pYear.toInt(),
                                                    pLocation.toInt() - 1,
                                                    pClips.toInt()
                                                )
                                            }.time
                                        )
                                    )
                                }
                            } catch (e: Exception) {
                                Logger2.e(e)
                            }
                        }
                    }
                }
            }
        }?.let { IssueCalendar(it) } ?: IssueCalendar(emptyList())
    }
}
