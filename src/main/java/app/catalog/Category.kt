/*
 * Category holds one catalogue category built from XML attributes, linked to its parent to form a
 * tree. CategoryFactory creates it, defaulting the display name and slug to the name and the order
 * to 0, and stores the given long in updatedAt, which serviceId reads back. CategoryTreeBuilder
 * later sets or replaces parent. Equality and hashing use id, name, parent, depth, displayName and
 * slug only, so order, image and updatedAt never affect them.
 */
package app.catalog

import app.util.XmlUtils
import xml.XmlNode

open class Category(id: String?, name: String) : CatalogItem() {
    // Fields, not properties: the Java catalogue code reads and writes them directly.
    @JvmField
    var id: String? = id
    @JvmField
    var name = name
    @JvmField
    var parent: Category? = null
    @JvmField
    var depth = 0
    @JvmField
    var displayName = name
    @JvmField
    var slug = name
    @JvmField
    var order: Int = 0
    /** The name of the category's picture on the service's image server ("cat-<image>.jpg"). */
    @JvmField
    var image: String? = null

    // A category's updatedAt holds the id of the service it belongs to (CategoryFactory sets it so).
    var serviceId: Long
        get() = updatedAt
        set(value) {
            updatedAt = value
        }

    object CategoryFactory {
        @JvmStatic
        fun fromAttributes(updatedAt: Long, attributes: XmlNode): Category {
            val id = XmlUtils.optGetValue(attributes, "id", null)
            val name = XmlUtils.optGetValue(attributes, "name", null)
            val category = Category(id, name)
            // A missing display-name attribute falls back to the name just read.
            category.displayName = XmlUtils.optGetValue(attributes, "display-name", name)
            category.slug = XmlUtils.optGetValue(attributes, "slug", category.name)
            // A missing order gives "0"; a non-numeric value makes parseInt throw
            // NumberFormatException.
            category.order = Integer.parseInt(XmlUtils.optGetValue(attributes, "order", "0"))
            category.image = XmlUtils.optGetValue(attributes, "image", null)
            category.updatedAt = updatedAt
            return category
        }
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (javaClass != obj?.javaClass) {
            return false
        }
        val category = obj as Category
        // parent is compared with equals, so the check recurses up the whole ancestor chain.
        if (id != category.id || name != category.name || parent != category.parent
        ) {
            return false
        }
        if (depth != category.depth) {
            return false
        }
        if (displayName != category.displayName) {
            return false
        }
        return if (slug != category.slug) {
            false
        } else true
    }

    override fun hashCode(): Int {
        // Combines the same six fields as equals with multiplier 31, a null id or parent counting
        // as 0, which keeps hashCode consistent with equals.
        val hash =
            ((((when (id) {
                null -> 0
                else -> id.hashCode()
            }) * 31 + name.hashCode()) * 31 + (when (parent) {
                null -> 0
                else -> parent.hashCode()
            })) * 31 + depth) * 31
        return (hash + displayName.hashCode()) * 31 + slug.hashCode()
    }

    override fun toString(): String {
        return "Category(id=" + id + ", name=" + name + ')'
    }
}
