package com.evsanor.pressreader.android.core.catalog.books.data.exception

/** The book's expired licence could not be renewed. */
class RenewBookFailedException : Exception()
