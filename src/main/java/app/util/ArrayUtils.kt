package app.util

object ArrayUtils
{
    // A fixed-size view of the array: rows index their slot ids by position.
    fun <T> toList(array: Array<T>): List<T> = array.asList()

    // Whether value is one of array's (equals); the article pager asks it of its flow.
    @JvmStatic
    fun <T> contains(value: T, array: Array<T>): Boolean = array.contains(value)
}
