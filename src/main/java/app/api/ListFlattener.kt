package app.api

class ListFlattener : (List<*>) -> Any {
    /**
     * Accepts a list of any element type and returns what io.reactivex.Observable.fromIterable yields.
     */
    override fun invoke(items: List<*>): Any {
        return io.reactivex.Observable.fromIterable(items)
    }

    companion object {
        val instance = ListFlattener()
    }
}
