package app.publications2

import app.catalog.CatalogManager2
import app.di2.AppContainer as ServiceLocator
import java.util.concurrent.Callable

class CardsLoadTask(private val owner: NewspapersLoader) : Callable<Any?> {

    override fun call(): Any? {
        val catalogConfig = ServiceLocator.getInstance().getSettings().getCatalogConfig()
        // Blocks the executing thread in get() until the catalog result is available.
        return CatalogManager2.getOrUpdate(catalogConfig, false).get()
    }
}
