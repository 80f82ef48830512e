/*
 * Glide fetcher that waits for a Single to yield a URL, downloads it over HttpURLConnection and
 * passes the body to Glide's callback. loadData maps the Single through a connect-and-check
 * function and subscribes an observer that routes success to onDataReady and errors to
 * onLoadFailed. Connection, stream and observer sit in fields so cancel can dispose and cleanup
 * can release them.
 */
package app.imageloader

import android.text.TextUtils
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.util.ContentLengthInputStream
import io.reactivex.functions.Function
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.observers.BiConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleMap
import timber.log.Timber
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * A Glide [DataFetcher] that resolves the URL from the model's source
 * and downloads it over [HttpURLConnection].
 *
 * @param model the RxUrlLoadModel containing the Single<String> source.
 */
class HttpUrlFetcher(val model: RxUrlLoadModel) : DataFetcher<InputStream> {

    var disposable: BiConsumerSingleObserver<InputStream?>? = null
    var connection: HttpURLConnection? = null
    var stream: InputStream? = null
    /**
     * Set by cancel; the mapping function checks it once, after connecting and before reading the
     * status.
     */
    var isCancelled: Boolean = false

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    /**
     * Disposes the subscription, disconnects, then closes the stream; an IOException on close is
     * only logged, and the stream field is cleared regardless.
     */
    override fun cleanup() {
        // Clean up resources
        disposable?.let { DisposableHelper.dispose(it) }
        connection?.disconnect()
        connection = null
        try {
            stream?.close()
        } catch (e: IOException) {
            Timber.d(e)
        }
        stream = null
    }

    /**
     * Leaves the open connection and stream for cleanup to release.
     */
    override fun cancel() {
        isCancelled = true
        disposable?.let { DisposableHelper.dispose(it) }
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun loadData(
        priority: Priority,
        callback: DataFetcher.DataCallback<in InputStream>
    ) {
        val request = SingleMap(model.source, Function<String, InputStream?> { urlString ->

            val url = URL(urlString)
            connection = url.openConnection() as HttpURLConnection
            val localConnection = connection ?: throw IOException("loadDataWithRedirects: connection is null")
            localConnection.apply {
                connectTimeout = 30000
                readTimeout = 30000
                useCaches = false
                doInput = true
                instanceFollowRedirects = true
                connect()
                stream = localConnection.inputStream
            }
            if (isCancelled) {
                return@Function null
            }
            val statusCode = localConnection.responseCode
            if (statusCode == HttpURLConnection.HTTP_OK) {
                // Without a Content-Encoding header the body is wrapped so it is checked against
                // the declared Content-Length; encoded bodies are returned as is.
                if (TextUtils.isEmpty(localConnection.contentEncoding)) {
                    val contentLength = localConnection.contentLength
                    ContentLengthInputStream.obtain(localConnection.inputStream, contentLength.toLong())
                } else {
                    localConnection.inputStream
                }
            } else {
                // Any status other than 200 fails with Glide's HttpException carrying the response
                // message and code.
                throw HttpException(localConnection.responseMessage, statusCode, null)
            }
        })
        // On success the first argument is the stream and the second is null; on error it is the
        // reverse, so the Throwable goes to onLoadFailed.
        val observer = BiConsumerSingleObserver<InputStream?>(FunctionConsumer { t1, t2 ->
            val data = t1 as InputStream?
            val error = t2 as Throwable?
            if (data != null) {
                callback.onDataReady(data)
            } else {
                callback.onLoadFailed(Exception(error))
            }
        })
        request.subscribe(observer)
        disposable = observer
    }
}
