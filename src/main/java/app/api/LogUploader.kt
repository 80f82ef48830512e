/*
 * Uploads one file through MultipartUpload to the server's /v1/upload path and returns the
 * response's location header as a Single. The companion also holds the access token, and its
 * expiry in epoch seconds, that LogUploadStep checks before calling upload.
 */
package app.api

import com.evsanor.pressreader.android.core.net.ApiRequest
import upload.MultipartUpload
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URL
import java.util.HashMap

internal class LogUploader {

    companion object {
        var tokenExpiresAt: Long = 0
        var accessToken: String = ""

        /**
         * The upload runs synchronously when upload is called, not on subscription. Any exception,
         * including one from a null file, is logged and ends in the IOException below.
         */
        fun upload(file: File?, authToken: String?): io.reactivex.Single<String> {
            var connection: MultipartUpload? = null
            var result = ""
            try {
                val url = URL(ApiRequest.serverUrl(null) + "/v1/upload")
                val headers = HashMap<String, String?>()
                headers["Authorization"] = authToken
                connection = MultipartUpload(url, true, null).also { c -> headers.forEach { c.setHeader(it.key, it.value) } }
                connection.addFilePart(file?.getName(), file!!.getName(), FileInputStream(file), null, false)
                val location = connection.execute().getHeaderField("location")
                if (location != null) {
                    result = location
                }
            } catch (e: Exception) {
                timber.log.Timber.d(e)
            } finally {
                connection?.disconnect()
            }
            if (result.isEmpty()) {
                throw IOException("Error uploading file")
            }
            return io.reactivex.Single.just(result)
        }
    }
}
