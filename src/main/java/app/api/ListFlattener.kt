package app.api

class ListFlattener : (List<*>) -> Any {
    /**
     * Accepts a list of any element type and returns what sv.m_2.h yields.
     */
    override fun invoke(items: List<*>): Any {
        return sv.m_2.h(items)
    }

    companion object {
        val instance = ListFlattener()
    }
}
