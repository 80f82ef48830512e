package galrerel.ping

import com.google.gson.Gson

import http.ContentType
import http.FormRequestBody
import http.HttpClient
import http.HttpRequest
import http.RequestBody
import http.WebUrl

import httputil.HttpUtil

import java.io.IOException

import model.PingRecord

class PingClient(val httpClient: HttpClient) {

    val baseUrl: String = "https://events.newsroom.bi"

    init {
        ContentType.Parser.get(ContentFormat.TEXT.type)
    }

    val gson: Lazy<Any> = lazy(GsonProvider.DEFAULT)

    fun sendPing(
        path: ActionListener,
        pingData: PingRecord,
    ) {
        // INGEST posts form fields. Every other path posts JSON.
        val mediaType = if (path == ActionListener.INGEST) ContentFormat.FORM_DATA else ContentFormat.JSON

        val requestBuilder = HttpRequest.Builder()
            .url("$baseUrl/${path.path}")

        val body: RequestBody = if (mediaType == ContentFormat.FORM_DATA) {
            // Each top-level field becomes one form field. Primitives use their plain value, and
            // nested values use their JSON text: {"a":1,"b":{"c":2}} gives a=1 and b={"c":2}
            // before encoding.
            val jsonObject = (gson.value as Gson).toJsonTree(pingData).asJsonObject
            val encodedNames = mutableListOf<String>()
            val encodedValues = mutableListOf<String>()

            jsonObject.entrySet().forEach { (key, value) ->
                encodedNames.add(WebUrl.Encoder.canonicalize(key, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91))
                val v = if (value.isJsonPrimitive) value.asString else value.toString()
                encodedValues.add(WebUrl.Encoder.canonicalize(v, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91))
            }

            FormRequestBody(encodedNames, encodedValues)
        } else {
            val jsonString = (gson.value as Gson).toJson(pingData)
            RequestBody.Factory.create(jsonString, ContentType.Parser.parse(ContentFormat.JSON.type))
        }

        val request = requestBuilder
            .method("POST", body)
            .build()

        try {
            // A non-success status throws an IOException, which is caught below, so failures are
            // printed and never reach the caller.
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful()) throw IOException("Unexpected code $response")
                val responseBody = response.body!!
                val text = responseBody.source().use {
                    // The header charset, or UTF-8 when there is none, is the fallback passed to
                    // detectCharset.
                    val charset = responseBody.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
                    it.readString(HttpUtil.detectCharset(it, charset))
                }
                println(text)
            }
        } catch (e: IOException) {
            println(e.toString())
        }
    }
}
