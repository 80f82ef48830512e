/*
 * Carries a catalog manager's service along with the publication and loaded-event types. Its
 * companion clears a service's stored catalog, which CatalogSync calls before rewriting it.
 */
package app.catalog

import adapters.SupplementsDbAdapter
import android.database.sqlite.SQLiteDatabase
import com.evsanor.pressreader.android.core.Service
import app.di2.AppContainer

/**
 * Contains information about all publications from service plus extra meta info (categories)
 */
class ServiceCatalog(catalog: CatalogManager) {
    data class CustomCatalogLoadedEvent(val catalog: CatalogManager, val publications: List<Publication>)

    /**
     * The lists come from comma-separated attributes with empty items dropped. nightEdition holds
     * the raw night_edition attribute.
     */
    data class Publication(
        val cid: String,
        val tag: String,
        val categories: List<String>,
        val supplements: List<String>,
        val editions: List<String>,
        val nightEdition: String
    )

    companion object {
        /**
         * It opens no transaction of its own. CatalogSync calls it inside its transaction, so
         * these deletes roll back if the rewrite fails.
         */
        @JvmStatic
        fun deleteServiceData(serviceCatalog: ServiceCatalog, db: SQLiteDatabase) {
            /** Delete current catalog states */
            db.delete(
                "categories",
                "service_id=?", arrayOf(serviceCatalog.service.id.toString())
            )
            AppContainer.getInstance().purchaseProvider.get()
                .deleteForService(serviceCatalog.service.id, db)
            SupplementsDbAdapter.deleteForService(serviceCatalog.service.id, db)
            db.delete(
                "newspaper_edition",
                "service_id=" + serviceCatalog.service.id, null
            )
        }
    }

    /**
     * The service is read once at construction.
     */
    val service: Service = catalog.service
}
