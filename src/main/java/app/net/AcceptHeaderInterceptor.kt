/*
 * AcceptHeaderInterceptor sets fixed JSON Accept and Content-Type headers, a language header from
 * the current default locale and the user agent held by CacheStore on each request, logs them, and
 * passes the request on.
 */
package app.net

import app.di.providers.CacheStore
import com.evsanor.pressreader.android.core.net.ApiRequest
import timber.log.Timber
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AcceptHeaderInterceptor(private val generalInfo: CacheStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any value already set under the same name, so these four always win
        // over the caller's.
        val builder: Request.Builder = chain.request().newBuilder()
        builder.header("Accept", "application/json, text/javascript, */*; q=0.01")
        builder.header("Accept-Language", ApiRequest.getAcceptLanguage(Locale.getDefault()))
        builder.header("Content-Type", "application/json")
        builder.header("User-Agent", generalInfo.userAgent)
        val build: Request = builder.build()
        // Logs every header at info level on each request.
        Timber.i("headers\n" + build.headers)
        return chain.proceed(build)
    }
}
