package app.books

/**
 * Where the book library comes from. LibraryDataSource is the implementation the graph provides;
 * callers hold this type so another source can stand in for it.
 */
interface LibraryRepository
