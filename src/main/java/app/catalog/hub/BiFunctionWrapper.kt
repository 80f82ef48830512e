package app.catalog.hub

class BiFunctionWrapper(
    val `function`: Function2<Any, Any, Any>
) : ResultCombiner {
    /**
     * Throws ClassCastException if the wrapped function returns anything but a Pair.
     */
    override fun combine(first: Any, second: Any): Any {
        return `function`.invoke(first, second) as Pair<*, *>
    }
}
