/*
 * Turns a publication lookup response into an open link with its CID, reusing the original path's
 * regex match for an optional date.
 */
package app.deeplink

import android.net.Uri
import android.text.TextUtils
import com.google.gson.JsonElement
import java.util.regex.Matcher

class OpenPublicationBuilder(val builder: Uri.Builder, val matcher: Matcher) : (JsonElement) -> Uri {
    override fun invoke(jsonElement: JsonElement): Uri {
        if (jsonElement.isJsonNull) {
            return builder.build()
        }
        builder
                .path("open")
                .appendQueryParameter("cid", jsonElement.asJsonObject["CID"].asString)
        // Group 3 becomes the date only when it is a non-empty run of digits.
        if (!TextUtils.isEmpty(matcher.group(3)) && TextUtils.isDigitsOnly(matcher.group(3))) {
            builder.appendQueryParameter("date", matcher.group(3))
        }
        return builder.build()
    }
}
