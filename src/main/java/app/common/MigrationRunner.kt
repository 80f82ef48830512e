package app.common

import app.di2.AppContainer
import timber.log.Timber

/**
 * Hands the container's queued account-settings migrations on. They run when the user next
 * switches account (AccountSettingsMigrationContext reads the same list), since a migration needs
 * both the account left and the service signed in to.
 */
object MigrationRunner {
    @JvmStatic
    fun run(container: AppContainer) {
        Timber.tag("MigrationRunner")
        Timber.d("%d account migration(s) queued", container.getTasks().size)
    }
}
