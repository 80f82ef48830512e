package app.ralnetia

import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import app.api.CidListMapper
import service.ServiceProvider

/**
 * Migrates the "My Newspapers" publications to another account according to the strategy
 */

class GetMyNewspapersMigration(
        val strategy: MigrationStrategy
) : AccountSettingsMigration {

    override fun migrate(to: Service, from: String): sv.b_2 {
        // The AppContainer must be initialized before the service registry is read.
        AppContainer.getInstance().ensureInitialized()
        val fromRegistry = AppContainer.getInstance().serviceRegistry
        val fromService = ServiceProvider.getCurrentService()
        // The source list is read from the current service under the `from` account id. The
        // destination list is read from `to`.
        val fromRequest = ApiRequest(fromService, "mynewspapers/GetMyNewspapers")
        fromRequest.accountId = from
        val fromPublications = fw.r_2(fromRequest.get(), CidListMapper.INSTANCE)
        AppContainer.getInstance().ensureInitialized()
        val toRegistry = AppContainer.getInstance().serviceRegistry
        val toRequest = ApiRequest(to, "mynewspapers/GetMyNewspapers")
        toRequest.accountId = null
        val toPublications = fw.r_2(toRequest.get(), CidListMapper.INSTANCE)
        // The argument order must match MergePublicationsMigration's (from, to) parameters.
        // Swapping them would treat the destination as the source.
        val merged = sv.s_2.v(fromPublications, toPublications, MergePublicationsMigration(this, to))
        return fw.n_2(merged, MigratePublicationsMapper(to))
                .i(ow.a_2.b)
    }
}
