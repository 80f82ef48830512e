package com.evsanor.pressreader.android.core.catalog.books.data.exception

/** The book must be bought before it can be opened. */
class PaidBookException : Exception()
