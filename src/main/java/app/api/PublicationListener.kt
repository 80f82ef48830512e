/*
 * Adds one CatalogEntry to the current user bundle for each publication item element during the
 * get-active-user-bundles parse.
 */
package app.api

import android.sax.StartElementListener
import bundles.UserBundle
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class PublicationListener(
    val current: Ref.ObjectRef<UserBundle?>,
    val service: Service
) : StartElementListener {

    override fun start(attributes: Attributes) {
        // The ref is set by PurchaseEntryListener at the enclosing user-bundle element. If there
        // is no current bundle or it has no publications list, the item is skipped.
        current.element?.publications?.run {
            add(
                CatalogEntry().apply {
                    serviceId = service.id
                    name = attributes.getValue("publication-name")
                    cid = attributes.getValue("publication-cid")
                }
            )
        }
    }
}
