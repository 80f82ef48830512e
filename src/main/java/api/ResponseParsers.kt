package api

import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.google.gson.JsonElement
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Parsers of REST answers into the app's models.
 */
object ResponseParsers {

    /**
     * user/getlatestreadissues: {"items": [{"cid", "issueDate"}]} as one Newspaper per issue, with
     * the issue's date. Items without a cid or a readable date are skipped.
     */
    @JvmField
    val latestReadIssues: (JsonElement) -> Any = { json ->
        val result = ArrayList<Newspaper>()
        val items = if (json.isJsonObject) json.asJsonObject.get("items") else null
        if (items != null && items.isJsonArray) {
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            for (item in items.asJsonArray) {
                if (!item.isJsonObject) continue
                val obj = item.asJsonObject
                val cid = obj.get("cid")?.takeIf { it.isJsonPrimitive }?.asString ?: continue
                val dateText = obj.get("issueDate")?.takeIf { it.isJsonPrimitive }?.asString ?: continue
                val newspaper = Newspaper()
                newspaper.cid = cid
                try {
                    newspaper.date = format.parse(dateText)
                } catch (e: ParseException) {
                    continue
                }
                result.add(newspaper)
            }
        }
        result
    }
}
