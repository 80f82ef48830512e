package app.publications2

import app.catalog.CatalogManager2
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

/**
 * True while the service's catalogue is still loading or holds no titles yet: there is nothing to
 * look the titles up in, so the issue lists stay loading instead of coming back empty.
 */
internal class SkipLoadCallable(private val service: Service) : Callable<Boolean> {
    override fun call(): Boolean {
        val catalog = CatalogManager2.getOrUpdate(service, false)
        return catalog.loading || !catalog.hasNewspapers()
    }
}
