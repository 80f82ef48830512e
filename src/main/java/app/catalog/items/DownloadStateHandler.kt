package app.catalog.items

// The document presenter's name for the download state of a cell: the same arguments and state.
internal typealias DownloadStateHandler = NewspaperDownloadPresenter
