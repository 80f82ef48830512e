package app.ralnetia

import com.evsanor.pressreader.android.core.Service
import io.reactivex.Completable

/**
 * One step that carries an account's settings from the account `from` over to the service `to`
 * when a user signs in to another account.
 */
interface AccountSettingsMigration {
    fun migrate(to: Service, from: String): Completable
}
