/*
 * Turns the merged catalogue list into a Single that also carries custom categories. When the
 * feature is enabled, titles are fetched on an io thread and built by CatalogSync into categories
 * under one parent category; otherwise an empty category list is used. ListUpdater then combines
 * the categories with the incoming list for the manager.
 */
package app.catalog

import java.util.Collections
import java.util.LinkedList
import app.di2.AppContainer
import io.reactivex.functions.Function

class CategoryMapper(val manager: CatalogManager) : Function<Any?, Any?> {
    override fun apply(t: Any): Any? {
        val list = t as List<*>
        val categories: io.reactivex.Single<*>
        if (AppContainer.instance().config().customCategories.enabled) {
            // These maps are created fresh on each call, so no state is shared between loads.
            val loader = ServiceCatalog(manager)
            val publications = LinkedList<ServiceCatalog.Publication>()
            val map = HashMap<String, Category>()
            val map1 = HashMap<String, Section2>()
            val map2 = HashMap<String, Int>()
            val parent = Category("custom_category_parent", "custom_category_parent")
            val callable = FetchTitlesView(loader)
            val source = io.reactivex.internal.operators.single.SingleFromCallable(callable).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation())
            val builder = CatalogSync(map, map1, loader, publications, parent, map2)
            val function = ToListFunction(builder)
            categories = io.reactivex.internal.operators.single.SingleMap(source, function)
        } else {
            categories = io.reactivex.Single.just(Collections.emptyList<Any?>())
        }
        return io.reactivex.internal.operators.single.SingleMap(categories, ListUpdater(manager, list))
    }
}
