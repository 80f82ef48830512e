package document

import ep.odyssey.PdfDocument

/** Opens an issue's PDF pages; null when the page has no document (or PDF is not supported). */
fun interface DocumentProvider {
    fun getDocument(page: Int): PdfDocument?
}
