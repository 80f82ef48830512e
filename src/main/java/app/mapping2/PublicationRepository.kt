/*
 * Builds the catalog publication search request and parses issue objects found in results.
 * searchPublications turns the chosen sort into an orderBy string and adds the query, offset, page
 * size and order to an ApiRequest. It pairs the built request with a ListMapper around
 * PublicationListMapper. parseIssue is the static helper that PublicationMapper uses for
 * latestIssue.
 */
package app.mapping2

import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import fl.Issue
import com.google.gson.JsonElement
import io.reactivex.internal.operators.single.SingleMap
import logging.Logger2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PublicationRepository(val options: IntHolder) {

    companion object {
        /**
         * One shared formatter is exposed as a static field. The quoted T and Z must appear
         * literally in the text. No time zone is set, so the text is read in the device's default
         * zone.
         */
        @JvmField
        val ISSUE_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)

        @JvmStatic
        fun parseIssue(json: JsonObject): Issue? {
            return try {
                // A missing issueDate, id or cid throws on the as-conversion, and unmatched text
                // throws a ParseException. Either way the catch logs it and returns null.
                val date = json["issueDate"].asString.let(ISSUE_DATE_FORMAT::parse)
                Issue(
                    id = json["id"].asInt,
                    folder = json["cid"].asString,
                    date = date ?: Date(),
                )
            } catch (ex: Exception) {
                Logger2.d(ex)
                null
            }
        }
    }

    enum class SortOrder {
        Relevance,
        Alphabet,
        PublishingDate,
    }

    fun searchPublications(
        service: Service,
        query: String,
        offset: Int,
        sorting: SortOrder
    ): SingleMap<JsonElement, Any> {
        // The when covers every SortOrder value, so adding a value forces a new branch here.
        val orderBy = when (sorting) {
            SortOrder.Relevance -> "searchrank desc"
            SortOrder.Alphabet -> "name asc"
            SortOrder.PublishingDate -> "latestIssueDate desc"
        }
        val url = ApiRequest(service, "catalog/publications").apply {
            addParameter("q", query)
            addParameter("offset", offset.toString())
            // The page size comes from options.value, and the caller only picks the offset.
            addParameter("limit", options.value.toString())
            addParameter("orderBy", orderBy)
        }.build()
        return SingleMap(
            url,
            ListMapper(0, PublicationListMapper(this)),
        )
    }
}
