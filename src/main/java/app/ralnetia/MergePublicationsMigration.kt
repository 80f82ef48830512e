/*
 * Decides which CIDs go to the target. Overwrite first fires, without waiting, an update with
 * false for each existing target CID, then returns the source list. Merge returns the source list
 * alone, and any other strategy returns an empty list.
 */
package app.ralnetia

import com.evsanor.pressreader.android.core.Service
import app.api.ResultChain
import rx.ext.subscribeSafely

class MergePublicationsMigration(val migrator: GetMyNewspapersMigration, val service: Service) : (List<String>, List<String>) -> List<String> {
    override fun invoke(fromPublications: List<String>, toPublications: List<String>): List<String> {
        return when (migrator.strategy) {
            MigrationStrategy.Overwrite -> {
                for (cid in toPublications) {
                    ResultChain().updatePublication(service, cid, false).subscribeSafely()
                }
                fromPublications
            }
            MigrationStrategy.Merge -> fromPublications
            else -> emptyList()
        }
    }
}
