package com.evsanor.pressreader.android.publications.adapter

import app.books2.BookOpener
import app.catalog2.CatalogService

/** What a book's cover cell needs from its list: the books catalogue and the opener of books (none where books are not opened). */
class PublicationCellArgs(val menuHandler: CatalogService, val analytics: BookOpener?)
