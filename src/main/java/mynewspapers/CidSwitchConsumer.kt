package mynewspapers

import app.api.ResultChain
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import io.reactivex.functions.Consumer

/**
 * Copies a publication loaded from the source account into the destination service's list. It
 * waits for the copy so the migration step completes only after it.
 */
class CidSwitchConsumer(val resultChain: ResultChain, val service: Service) : Consumer<Any?> {
    override fun accept(t: Any?) {
        val entry = t as? CatalogEntry ?: return
        resultChain.updatePublication(service, entry.cid, true).blockingAwait()
    }
}
