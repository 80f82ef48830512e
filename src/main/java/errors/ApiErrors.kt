package errors

import com.evsanor.pressreader.android.core.net.exception.JsonException
import com.google.gson.JsonElement
import java.net.HttpURLConnection

/**
 * Errors carried inside a successful response: the content proxy answers 200 with a Status other
 * than "success" and the error in Data (a text, or an object with its Message).
 */
object ApiErrors {

    @JvmStatic
    fun parseError(data: JsonElement?): Exception {
        val message = when {
            data == null || data.isJsonNull -> ""
            data.isJsonPrimitive -> data.asString
            data.isJsonObject -> {
                val json = data.asJsonObject
                (json.get("Message") ?: json.get("message"))?.takeIf { !it.isJsonNull }?.asString ?: json.toString()
            }
            else -> data.toString()
        }
        return JsonException(message, HttpURLConnection.HTTP_OK)
    }
}
