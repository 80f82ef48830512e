/*
 * CategoryTreeBuilder turns nested XML elements into linked Category objects, reusing a
 * caller-supplied map keyed by each element's name attribute. The service is read from the catalog
 * once, at construction, and its id goes into each new category through CategoryFactory. The walk
 * is depth-first, and each element's category becomes the parent of its children's categories.
 */
package app.catalog

import app.util.XmlUtils
import xml.XmlNode
import com.evsanor.pressreader.android.core.Service
import java.util.HashMap

class CategoryTreeBuilder(@JvmField val catalog: CatalogManager) {
    @JvmField
    val service: Service = catalog.service

    // Walks the element tree; categories already in the map (by name) are updated, others are created.
    fun addCategories(
        map: HashMap<String, Category>,
        element: XmlNode,
        parent: Category?
    ) {
        element.children.forEach { child ->
            var category: Category?
            val attr = child.attribute("name")
            // The key is the raw name attribute; if one name appears under two parents, a single
            // Category is kept and its parent ends up as the last one visited.
            if (map.containsKey(attr)) {
                category = map[attr]!!
                category.name = XmlUtils.optGetValue(child, "name", null)
                category.displayName =
                    XmlUtils.optGetValue(child, "display-name", category.name)
                category.slug = XmlUtils.optGetValue(child, "slug", category.name)
                // Updating an existing category leaves image and updatedAt as they were, and keeps
                // the old id when the element has none.
                category.id = XmlUtils.optGetValue(child, "id", category.id)
                category.order = Integer.parseInt(
                    XmlUtils.optGetValue(child, "order", "0")
                )
                category.parent = parent
            } else {
                category =
                    Category.CategoryFactory.fromAttributes(
                        service.id, child
                    )
                category.parent = parent
                map[attr] = category
            }
            // Recursion follows the XML nesting, so very deep trees mean deep call stacks.
            this.addCategories(map, child, category)
        }
    }
}
