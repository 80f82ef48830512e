package predicates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import accountdetails.ActionClickListener
import accountdetails.DialogActionListener
import accountdetails.ViewActionListener
import com.evsanor.arkansas.android.R
import reader.BaseFragment

/**
 * Shown over a screen whose content needs more than the reader has: it offers to sign in or to
 * subscribe, or to close and go back.
 */
class PredicatesFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                setText(R.string.subscriptions_no_subscriptions_title)
                textSize = 20f
            })
            addView(TextView(context).apply { setText(R.string.subscriptions_no_subscriptions_title_summary) })
            addView(Button(context).apply {
                setText(R.string.sign_in)
                setOnClickListener(ActionClickListener(2, this@PredicatesFragment))
            })
            addView(Button(context).apply {
                setText(R.string.subscribe)
                setOnClickListener(ViewActionListener(3, this@PredicatesFragment))
            })
            addView(Button(context).apply {
                setText(R.string.close)
                setOnClickListener(DialogActionListener(2, this@PredicatesFragment))
            })
        }
    }

    /** Closes the prompt; the screen below learns nothing was gained. */
    fun finish() {
        finishWithTargetController(0)
    }
}
