/*
 * Builds its content in code as a vertical layout padded on all sides, holding the message and an
 * OK button. The button's click goes to a DialogActionListener given 4 and this dialog. Callers
 * set listener after construction.
 */
package auth

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import accountdetails.DialogActionListener
import com.evsanor.arkansas.android.R

/**
 * A message about the account with one OK button; the button tells [listener] before the dialog
 * closes.
 */
class AccountDialog(context: Context, message: CharSequence) : AppCompatDialog(context) {

    interface Listener {
        fun onConfirm()
    }

    var listener: Listener? = null

    init {
        // Converts 16 dp to pixels; for example, density 2.0 gives 32 px, with fractions
        // truncated.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = message })
            addView(Button(context).apply {
                setText(R.string.btn_ok)
                setOnClickListener(DialogActionListener(4, this@AccountDialog))
            })
        })
    }
}
