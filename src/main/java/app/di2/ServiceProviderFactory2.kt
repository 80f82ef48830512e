/*
 * Assembles a new RequestHelper on each get() call. It combines the injected context, app info and
 * service mapper with values read from global state at that moment: the request client choice, the
 * push id, the default locale and the package name. The connectivity service is looked up from the
 * context and wrapped in a new NetworkState.
 */
package app.di2

import android.content.Context
import android.net.ConnectivityManager
import app.api.DefaultRequestClient
import app.issues.PendingFlags
import app.network.NetworkState
import appinfo.GeneralAppInfo
import com.google.android.gms.internal.ads.cy2
import dagger.internal.Factory
import java.util.Locale
import javax.inject.Provider
import requests.RequestExtras
import services.RequestHelper
import services.ServiceMapper

class ServiceProviderFactory2(
        val module: ContextHolder,
        val contextProvider: Provider<Context>,
        val generalAppInfoProvider: Provider<GeneralAppInfo>,
        val serviceMapperProvider: Provider<ServiceMapper>
) : Factory<Any> {

    override fun get(): Any {
        val context = contextProvider.get()
        val generalAppInfo = generalAppInfoProvider.get()
        val serviceMapper = serviceMapperProvider.get()
        // The client is chosen per call: a cy2 while PendingFlags.pending is true, otherwise a
        // DefaultRequestClient.
        val client = if (PendingFlags.pending.get()) cy2() else DefaultRequestClient()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkState = NetworkState(manager)
        // The push id is read from whatever MainViewModel.instance() returns when this factory
        // runs.
        val pushId = MainViewModel.instance().pushInfo().pushId
        // The Locale object is captured once per helper, so later changes to the default locale do
        // not reach helpers already built.
        val locale = Locale.getDefault()
        val packageName = context.packageName
        val extras = RequestExtras()
        return RequestHelper(context, client, networkState, serviceMapper, generalAppInfo, pushId, locale, packageName, extras)
    }
}
