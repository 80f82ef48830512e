package app.net

import app.di.providers.CacheStore
import com.evsanor.pressreader.android.core.net.ApiRequest
import timber.log.Timber
import java.util.Locale
import t00.a0_2
import t00.e0_2
import t00.v_2
import y00.f_2

class AcceptHeaderInterceptor(private val generalInfo: CacheStore) : v_2 {
    override fun a(chain: f_2): e0_2 {
        val builder: a0_2.a_2 = chain.e.c()
        builder.a("Accept", "application/json, text/javascript, */*; q=0.01")
        builder.a("Accept-Language", ApiRequest.getAcceptLanguage(Locale.getDefault()))
        builder.a("Content-Type", "application/json")
        builder.a("User-Agent", generalInfo.userAgent)
        val build: a0_2 = builder.b()
        Timber.i("headers\n" + build.c)
        return chain.c(build)
    }
}
