/*
 * Subclasses supply convert, and convertAll applies it to each entry in list order.
 */
package app.converters

abstract class Converter<From, To> {
    fun convertAll(froms: List<From>): ArrayList<To> {
        val newList = ArrayList<To>(froms.size)
        for (entry in froms) {
            newList.add(convert(entry))
        }
        return newList
    }

    abstract fun convert(from: From): To
}
