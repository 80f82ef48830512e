package rp

import app.thumbnail.PageLoader

/** The radio's playlist changed: the page loader it now reads from, or null for none. */
class DataProviderEvent(val pageLoader: PageLoader?)
