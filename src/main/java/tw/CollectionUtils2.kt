package tw

object CollectionUtils2 {
    /**
     * The elements of data that are instances of type, in order. The rules' queues mix article
     * rows with other rows, so each rule picks its articles out first.
     */
    @JvmStatic
    fun <T> filterIsInstance(data: Iterable<*>, type: Class<T>): List<T> {
        val result = ArrayList<T>()
        for (item in data) {
            if (type.isInstance(item)) {
                result.add(type.cast(item))
            }
        }
        return result
    }
}
