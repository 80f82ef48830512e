package app.di2

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

import app.crashreporting.CrashlyticsExceptionLogger

class ServiceProvider(
    private val module: ContextHolder,
    private val serviceProvider: Provider<CrashlyticsExceptionLogger>
) : Factory<CrashlyticsExceptionLogger> {
    override fun get(): CrashlyticsExceptionLogger {
        // Returns the logger from the wrapped provider after passing it to Preconditions.checkNotNullFromProvides.
        val service = serviceProvider.get()
        Preconditions.checkNotNullFromProvides(service)
        return service
    }
}
