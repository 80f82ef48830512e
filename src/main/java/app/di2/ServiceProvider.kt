package app.di2

import app.crashreporting.CrashlyticsExceptionLogger

class ServiceProvider(
    private val module: ContextHolder,
    private val serviceProvider: dagger.internal.Factory<CrashlyticsExceptionLogger>
) : dagger.internal.Factory<CrashlyticsExceptionLogger> {
    override fun get(): CrashlyticsExceptionLogger {
        // Returns the logger from the wrapped provider after passing it to Preconditions.checkNotNullFromProvides.
        val service = serviceProvider.get()
        dagger.internal.Preconditions.checkNotNullFromProvides(service)
        return service
    }
}
