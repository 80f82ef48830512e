package app.util

object ArrayUtils
{
    // A fixed-size view of the array: rows index their slot ids by position.
    fun <T> toList(array: Array<T>): List<T> = array.asList()
}
