/*
 * Holds the source account id, the target service and the registered migrations. The to field must
 * be assigned before it is read.
 */
package app.ralnetia

import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service

class AccountSettingsMigrationContext {
    var fromId: String? = null
    lateinit var to: Service
    val migrations: List<AccountSettingsMigration> = AppContainer.getInstance().accountSettingsMigrations
}
