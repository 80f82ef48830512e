package tasks

import android.app.ProgressDialog
import android.content.Context

/**
 * A running task's progress: where its dialog shows, the message it shows, and the dialog once
 * shown (the subscribe handlers show it, the task's end dismisses it).
 */
class TaskHolder(val context: Context, val message: CharSequence?) {
    var progressDialog: ProgressDialog? = null
}
