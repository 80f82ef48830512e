/*
 * Forwards exceptions to Firebase Crashlytics unless the app configuration disables crash
 * reporting.
 */
package app.crashreporting

import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.di.providers.AppConfiguration

class CrashlyticsExceptionLogger(val appConfiguration: AppConfiguration) : ExceptionLogger {
    override fun recordException(e: Throwable) {
        try {
            if (!appConfiguration.diagnostics.crashReportingDisabled) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } catch (ex: Throwable) {
            // A failure while reporting is only logged at debug level and never reaches the
            // caller.
            timber.log.Timber.d(ex)
        }
    }
}
