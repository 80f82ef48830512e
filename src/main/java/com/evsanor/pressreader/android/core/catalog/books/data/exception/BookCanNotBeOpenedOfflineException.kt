package com.evsanor.pressreader.android.core.catalog.books.data.exception

/** The book is not stored on the device, and there is no connection to fetch it. */
class BookCanNotBeOpenedOfflineException : Exception()
