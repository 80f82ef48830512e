package com.evsanor.pressreader.android.core.catalog.books.data.exception

/** The reader has downloaded as many books as the library allows. */
class BookDownloadingLimitException : Exception()
