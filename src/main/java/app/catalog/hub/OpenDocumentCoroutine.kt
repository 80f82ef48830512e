/*
 * Loads a document by id and sends an OpenDocument event for each emitted result that has a value.
 */
package app.catalog.hub

suspend fun PublicationsHubViewModel.openDocument(documentId: Int) {
    featuredContentRepository.loadDocument(documentId).collect {
        it.getOrNull()?.let {
            sendEvent(PublicationsHubViewModel.PublicationsHubEvent.OpenDocument(it))
        }
    }
}
