/*
 * Creates a new ServiceStatusManager on each get() call from the Android context and the
 * ServiceManager, both resolved when get() runs.
 */
package app.di2

import android.content.Context
import app.books.ServiceStatusManager
import com.evsanor.pressreader.android.core.ServiceManager
import dagger.internal.Factory
import javax.inject.Provider

class DownloadManagerFactory(
        val module: ContextHolder,
        val contextProvider: Provider<Context>,
        val serviceManagerProvider: Provider<ServiceManager>
) : Factory<Any> {

    override fun get(): Any {
        return ServiceStatusManager(contextProvider.get(), serviceManagerProvider.get())
    }
}
