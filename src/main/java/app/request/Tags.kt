/*
 * Holds a class-keyed tag map; equality, hashing and toString all use the map, and EMPTY is one
 * shared instance.
 */
package app.request

class Tags(
    val tags: Map<Class<*>, Any>
) {

    companion object {
        @JvmField val EMPTY = Tags(emptyMap())
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is Tags && tags == other.tags
    }

    override fun hashCode() = tags.hashCode()

    override fun toString() = "Tags(tags=$tags)"
}
