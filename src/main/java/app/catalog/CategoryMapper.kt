package app.catalog

import java.util.Collections
import java.util.LinkedList
import locator.ServiceLocator
import vv.i_2

class CategoryMapper(val manager: CatalogManager) : i_2<Any?, Any?> {
    override fun apply(t: Any?): Any? {
        val list = t as List<*>
        val categories: sv.s_2<*>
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
            val source = fw.p_2(callable).r(ow.a_2.c).k(ow.a_2.b)
            val builder = CustomCategoryBuilder(map, map1, loader, publications, parent, map2)
            val function = CustomCategoryFunction(builder)
            categories = fw.r_2(source, function)
        } else {
            categories = sv.s_2.j(Collections.emptyList<Any?>())
        }
        // The merge always runs and receives the incoming catalog list t.
        return fw.r_2(categories, CategoryMergeFunction(manager, list))
    }
}
