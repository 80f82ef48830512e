package app.library

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.books2.OpenNewspaperHelper
import app.documents.Documents
import app.drafts.Draft
import app.issues.BaseActivity
import timber.log.Timber

/**
 * Opens documents of the library: a document is read at its source URL, in the app that handles
 * it on the device.
 */
object DocumentNavigation {
    @JvmStatic
    fun openDocument(activity: BaseActivity, document: Documents.Document) {
        val url = document.sourceUrl ?: return
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No app opens %s", url)
        }
    }

    /** What puts a document in the library (the catalogue's document cells load it so). */
    @JvmStatic
    fun createLoader(document: Documents.Document): Loader = Loader(document)

    class Loader(private val document: Documents.Document) {
        /** The document's stored item, made and saved from the document when missing; pending leaves it for later. */
        fun load(pending: Boolean) {
            val draft = Draft.DraftData(
                document.cid, document.title, document.description, "LTR", document.sourceUrl,
                document.pageCount, document.thumbnail?.path
            )
            OpenNewspaperHelper.getOrCreateDocument(draft).setPending(pending)
        }
    }
}
