/*
 * Posts analytics pings over OkHttp to the base URL followed by the delivery type's path. INGEST
 * pings go as a form body built from the top-level fields of the ping's Gson JSON tree, and every
 * other type goes as a JSON string. The response text is printed. A non-success status or an IO
 * failure is printed rather than thrown to the caller.
 */
package galrerel.ping

import com.google.gson.Gson

import app.api.DeliveryType
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.readBomAsCharset

import java.io.IOException

class PingClient(val httpClient: OkHttpClient) {

    // The system property analytics.pingServiceUrl points the pings elsewhere (the tests at the server stand-in).
    val baseUrl: String get() = System.getProperty("analytics.pingServiceUrl") ?: "https://events.newsroom.bi"

    init {
        ContentFormat.TEXT.type.toMediaType()
    }

    /**
     * GsonProvider.DEFAULT creates the Gson on first use. It is typed as Any, so each use casts it
     * back to Gson.
     */
    val gson: Lazy<Any> = lazy(GsonProvider.DEFAULT)

    fun sendPing(
        path: DeliveryType,
        pingData: Any,
    ) {
        val mediaType = if (path == DeliveryType.INGEST) ContentFormat.FORM_DATA else ContentFormat.JSON

        val requestBuilder = Request.Builder()
            .url("$baseUrl/${path.path}")

        val body: RequestBody = if (mediaType == ContentFormat.FORM_DATA) {
            // asJsonObject requires pingData to serialize to a JSON object, and a primitive or
            // array throws here.
            val jsonObject = (gson.value as Gson).toJsonTree(pingData).asJsonObject
            val encodedNames = mutableListOf<String>()
            val encodedValues = mutableListOf<String>()

            jsonObject.entrySet().forEach { (key, value) ->
                encodedNames.add(key)
                // Primitives keep their raw text, so the string "a" is sent as a without quotes.
                // Nested objects and arrays are sent as their JSON text.
                val v = if (value.isJsonPrimitive) value.asString else value.toString()
                encodedValues.add(v)
            }

            // FormBody.Builder.add form-encodes each name and value as canonicalize did: the form
            // encode set, a literal '+' as %2B.
            FormBody.Builder().apply { encodedNames.zip(encodedValues).forEach { (n, v) -> add(n, v) } }.build()
        } else {
            val jsonString = (gson.value as Gson).toJson(pingData)
            jsonString.toRequestBody(ContentFormat.JSON.type.toMediaTypeOrNull())
        }

        val request = requestBuilder
            .method("POST", body)
            .build()

        try {
            // use closes the response even when the status check throws.
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Unexpected code $response")
                // The !! assumes a successful response always carries a body.
                val responseBody = response.body!!
                val text = responseBody.source().use {
                    // The header charset, or UTF-8 when there is none, is the fallback passed to
                    // readBomAsCharset, which a byte-order mark overrides.
                    val charset = responseBody.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
                    it.readString(it.readBomAsCharset(charset))
                }
                println(text)
            }
        } catch (e: IOException) {
            println(e.toString())
        }
    }
}
