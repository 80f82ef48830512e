package app.common

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Shows a view model's [ErrorDialog] on the screen's activity; a finished activity shows nothing. */
object ErrorPresenter {

    @JvmStatic
    fun show(dialog: ErrorDialog, activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        val builder = AlertDialog.Builder(activity)
            .setTitle(dialog.title)
            .setMessage(dialog.content)
            .setPositiveButton(dialog.positiveButton.text) { _, _ -> dialog.positiveButton.action?.run() }
        dialog.negativeButton?.let { button ->
            builder.setNegativeButton(button.text) { _, _ -> button.action?.run() }
        }
        builder.show()
    }
}
