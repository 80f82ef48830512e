/*
 * Turns a JSON array of catalog path entries into query parameters on a shared Uri.Builder and
 * returns the built Uri. Each entry is classified by its root name, and a Publication item
 * short-circuits to an order link.
 */
package app.deeplink

import android.net.Uri
import com.google.gson.JsonElement

/**
 *
 * Construct catalog path from catalog data
 *
 */
class CatalogParamsBuilder(val builder: Uri.Builder) : (JsonElement) -> Uri {
    override fun invoke(jsonElement: JsonElement): Uri {
        // Input that is not an array yields the builder's current URI unchanged.
        if (!jsonElement.isJsonArray) {
            return builder.build()
        }
        for (element in jsonElement.asJsonArray) {
            val it = element.asJsonObject
            // A Publication entry wins at once: the path becomes order with its cid and later
            // entries are ignored, though parameters appended by earlier entries stay.
            if (Publication == it["itemType"].asString) {
                return builder.path("order").appendQueryParameter("cid", it.getAsJsonObject("item")["cid"].asString).build()
            }
            when (it.getAsJsonObject("root")["name"].asString) {
                Languages -> {
                    builder.appendQueryParameter("language", it.getAsJsonObject("item")["iso"].asString)
                }
                // Root names not listed in this when add nothing.
                Countries -> {
                    val iso = it.getAsJsonObject("item")["iso"]
                    // A country entry with a JSON null ISO code is added as a region, using its
                    // name instead.
                    if (iso.isJsonNull) {
                        builder.appendQueryParameter("region", it.getAsJsonObject("item")["name"].asString)
                    } else {
                        builder.appendQueryParameter("country", iso.asString)
                    }
                }
                PublicationTypes -> {
                    // Any publication type other than Newspapers maps to Magazines.
                    if (Newspapers == it.getAsJsonObject("item")["name"].asString) {
                        builder.appendQueryParameter("type", Newspapers)
                    } else {
                        builder.appendQueryParameter("type", "Magazines")
                    }
                }
                BaseContentCatalog -> {
                    builder.appendQueryParameter("category", it.getAsJsonObject("item")["name"].asString)
                }
            }
        }
        return builder.build()
    }
}


private const val Countries = "Countries"
private const val Languages = "Languages"
private const val PublicationTypes = "PublicationTypes"
private const val BaseContentCatalog = "BaseContentCatalog"
private const val Newspapers = "Newspapers"
private const val Publication = "Publication"
