/*
 * Network interceptor that replaces any User-Agent header on every outgoing request with one fixed
 * value.
 */
package app.client

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor
{
    override fun intercept(chain: Interceptor.Chain): Response
    {
        val update = chain.request().newBuilder()
        update.header("User-Agent", "CompassAndroidSDK/1.7.2")
        return chain.proceed(update.build())
    }
}
