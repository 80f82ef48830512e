/*
 * Handles a dialog's OK click in one of two modes picked by type, dismissing the dialog first in
 * both. Type 0 treats target as a string consumer and argument as an EditText and passes on its
 * text; any other type treats them as a DismissListener and a Context and navigates.
 */
package app.dialog.cancel

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import app.dialog.dismiss.DismissListener
import timber.log.Timber
import navigation.ActivityHelper
import io.reactivex.functions.Consumer

class VideoUrlOkListener(
    val type: Int,
    val target: Any,
    val argument: Any,
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (type) {
            0 -> {
                val target = target as Consumer<String>
                val argument = argument as EditText
                di.dismiss()
                // Consumer.accept declares Exception, so a failure is logged rather than thrown.
                try {
                    target.accept(argument.text.toString())
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
            else -> {
                val target = target as DismissListener
                val argument = argument as Context
                di.dismiss()
                ActivityHelper.navigate(target.navigationController, argument)
            }
        }
    }
}
