package com.evsanor.pressreader.android.core.catalog.books.data.exception

/** The library has no licence to lend the book. */
class BookNotAvailableException : Exception()
