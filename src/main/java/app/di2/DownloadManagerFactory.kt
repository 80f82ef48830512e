package app.di2

import android.content.Context
import app.books.ServiceStatusManager
import com.evsanor.pressreader.android.core.ServiceManager
import inject.Provider
import provision.DeferredProvider

class DownloadManagerFactory(
        val module: ContextHolder,
        val contextProvider: DeferredProvider<Context>,
        val serviceManagerProvider: DeferredProvider<ServiceManager>
) : Provider<Any> {

    /**
     * Each call constructs a new ServiceStatusManager from the provided Context and
     * ServiceManager.
     */
    override fun get(): Any {
        return ServiceStatusManager(contextProvider.get(), serviceManagerProvider.get())
    }
}
