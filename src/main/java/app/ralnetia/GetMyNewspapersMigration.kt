/*
 * Fetches the My Newspapers CID lists of the source account and of the target service. It combines
 * them according to the strategy, then copies each resulting CID to the target. The source request
 * runs against the current session's service with accountId set to from, while the target request
 * sets accountId to null. All of it subscribes on the computation scheduler.
 */
package app.ralnetia

import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import app.api.CidListMapper
import session.CurrentSession

/**
 * Migrates the "My Newspapers" publications to another account according to the strategy
 */

class GetMyNewspapersMigration(
        val strategy: MigrationStrategy
) : AccountSettingsMigration {

    override fun migrate(to: Service, from: String): io.reactivex.Completable {
        AppContainer.getInstance().ensureInitialized()
        val fromRegistry = AppContainer.getInstance().serviceRegistry
        val fromService = CurrentSession.getCurrentService()
        val fromRequest = ApiRequest(fromService, "mynewspapers/GetMyNewspapers")
        fromRequest.accountId = from
        val fromPublications = io.reactivex.internal.operators.single.SingleMap(fromRequest.get(), CidListMapper)
        AppContainer.getInstance().ensureInitialized()
        val toRegistry = AppContainer.getInstance().serviceRegistry
        val toRequest = ApiRequest(to, "mynewspapers/GetMyNewspapers")
        toRequest.accountId = null
        val toPublications = io.reactivex.internal.operators.single.SingleMap(toRequest.get(), CidListMapper)
        // Zip waits for both lists and fails if either fetch fails, so nothing is copied in that
        // case.
        val merged = io.reactivex.Single.zip(fromPublications, toPublications, MergePublicationsMigration(this, to))
        return io.reactivex.internal.operators.single.SingleFlatMapCompletable(merged, MigratePublicationsMapper(to))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
    }
}
