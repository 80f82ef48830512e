package api

import android.util.Xml
import com.evsanor.pressreader.android.core.net.ApiRequest
import org.xml.sax.ContentHandler
import java.io.IOException

/** Fetches an XML document and feeds it to a SAX handler as it is read. */
object XmlRequest {
    @JvmStatic
    fun load(url: String, handler: ContentHandler) {
        val connection = ApiRequest.client.open(url)
        try {
            val code = connection.responseCode
            if (code < 200 || code >= 300) throw IOException("HTTP $code for $url")
            connection.inputStream.use { Xml.parse(it, Xml.Encoding.UTF_8, handler) }
        } finally {
            connection.disconnect()
        }
    }
}
