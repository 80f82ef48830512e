package app.catalog.hub
class PublicationDetailsViewModel(vararg a: Any?) : androidx.lifecycle.ViewModel()
