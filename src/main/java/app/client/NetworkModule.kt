/*
 * Lazily builds shared singletons: an OkHttp-backed PingClient, Storage, PingMemory and two ping
 * components, each with its own task over the same memory, client and storage. appContext must be
 * set before storageLazy is first read; networkLazy reads it only to choose a log level. Kotlin's
 * default synchronized lazy builds each instance once.
 */
package app.client

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import app.ping.IngestPingEmitter
import app.ping.PingHandlerRegistry
import app.storage.Storage
import com.google.android.gms.internal.ads.ImageLoaderHandle
import kotlinx.coroutines.Dispatchers
import app.memory.PingMemory
import galrerel.ping.PingClient
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import ping.PingTask
import ping.StoragePingTask

@SuppressLint("StaticFieldLeak")
object NetworkModule {

    /**
     * Read only during a lazy's first initialization, so later changes leave built instances
     * untouched.
     */
    var appContext: Context? = null

    val networkLazy = lazy {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // BODY logs full request and response bodies, and is used only in debuggable builds.
            val debuggable = ((appContext?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }

        // Logging is an application interceptor, so it runs before the network interceptor and its
        // logged requests lack the User-Agent added later.
        val ok = OkHttpClient.Builder()
            .protocols(listOf(Protocol.HTTP_1_1))
            .addNetworkInterceptor(UserAgentInterceptor())
            .addInterceptor(loggingInterceptor)
            .build()

        PingClient(ok)
    }

    /**
     * A null appContext throws IllegalStateException here; a failed lazy stays uninitialized and
     * retries on the next access.
     */
    val storageLazy = lazy { Storage(checkNotNull(appContext), Dispatchers.IO) }

    val memoryLazy = lazy { PingMemory(storageLazy.value) }

    val apiLazy = lazy { PingHandlerRegistry(StoragePingTask(memoryLazy.value, networkLazy.value, storageLazy.value)) }

    val cacheLazy = lazy { IngestPingEmitter(PingTask(memoryLazy.value, networkLazy.value, storageLazy.value)) }


    fun createImageLoader(): ImageLoaderHandle {
        // Initializes storage, memory and client first.
        storageLazy.value
        memoryLazy.value
        networkLazy.value
        return ImageLoaderHandle()
    }
}
