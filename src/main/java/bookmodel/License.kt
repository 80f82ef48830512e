package bookmodel

/**
 * The licence a book is opened with, fetched for one content id. The id becomes the item's download
 * id, so nothing of the book is downloaded without it. Stored by Gson with the library item.
 */
class License(private val id: String) {
    fun id(): String = id
}
