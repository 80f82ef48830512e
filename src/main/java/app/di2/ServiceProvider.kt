package app.di2

import app.crashreporting.CrashlyticsExceptionLogger

class ServiceProvider(
    private val module: ContextHolder,
    private val serviceProvider: kv.d_2<CrashlyticsExceptionLogger>
) : kv.d_2<CrashlyticsExceptionLogger> {
    override fun get(): CrashlyticsExceptionLogger {
        // Returns the logger from the wrapped provider after passing it to v1.g_2.d.
        val service = serviceProvider.get()
        v1.g_2.d(service)
        return service
    }
}
