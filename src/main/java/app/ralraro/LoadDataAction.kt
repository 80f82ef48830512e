package app.ralraro

/**
 * The fragment's request for the similar-stories feed; the view model answers with
 * Event.DataProviderReady.
 */
object LoadDataAction
