package dialogs

import android.app.Dialog
import android.content.Context

/**
 * Shown while a link is resolved; what it resolves to is opened over the activity behind it.
 */
class DeepLinkDialog(context: Context) : Dialog(context) {

    /** Receives the resolved link for [dialog]; ActionConsumer opens it through the navigator. */
    class ResultObserver(val dialog: DeepLinkDialog)
}
