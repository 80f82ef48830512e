package app.catalog

import java.util.Collections
import java.util.LinkedList
import app.di2.AppContainer as ServiceLocator
import io.reactivex.functions.Function

class CategoryMapper(val manager: CatalogManager) : Function<Any?, Any?> {
    override fun apply(t: Any): Any? {
        val list = t as List<*>
        val categories: io.reactivex.Single<*>
        // With custom categories off, an empty list is merged instead, so the catalog list still
        // passes through the same merge.
        if (ServiceLocator.instance().config().customCategories.enabled) {
            val loader = CustomCategoryLoader(manager)
            val publications = LinkedList<Any?>()
            val map = HashMap<Any?, Any?>()
            val map1 = HashMap<Any?, Any?>()
            val map2 = HashMap<Any?, Any?>()
            val parent = Category("custom_category_parent", "custom_category_parent")
            val callable = CustomCategoryCallable(loader)
            val source = io.reactivex.internal.operators.single.SingleFromCallable(callable).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation())
            val builder = CustomCategoryBuilder(map, map1, loader, publications, parent, map2)
            val function = CustomCategoryFunction(builder)
            categories = io.reactivex.internal.operators.single.SingleMap(source, function)
        } else {
            categories = io.reactivex.Single.just(Collections.emptyList<Any?>())
        }
        // The merge always runs and receives the incoming catalog list t.
        return io.reactivex.internal.operators.single.SingleMap(categories, CategoryMergeFunction(manager, list))
    }
}
