package app.books.api

/**
 * Which list of books a filtered request asks for; the names are sent as written.
 */
enum class FetchKind {
    featured,
    justadded,
    newreleases
}
