package app.library

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.documents.Documents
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
}
