package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.evsanor.arkansas.android.R
import reader.BaseFragment

/**
 * A notice over the screen with one OK button that runs its action block: the agreement to the
 * terms of use and privacy policy a new account needs.
 */
class ActionDialog : BaseFragment() {

    private var actionBlock: (() -> Unit)? = null

    fun setActionBlock(block: () -> Unit) {
        actionBlock = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(0xFFFFFFFF.toInt())
            isClickable = true
            addView(TextView(context).apply {
                text = HtmlCompat.fromHtml(getString(R.string.registration_agree_text), HtmlCompat.FROM_HTML_MODE_LEGACY)
            })
            addView(Button(context).apply {
                setText(R.string.btn_ok)
                setOnClickListener { actionBlock?.invoke() }
            })
        }
    }
}
