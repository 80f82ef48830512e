package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Stands in for a list while it has nothing to show: a spinner while loading, or a message with
 * an optional button (retry, choose ...) when the list came back empty or failed.
 */
class LoadingStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val progress = ProgressBar(context)
    private val message = TextView(context).apply { gravity = Gravity.CENTER }

    /** The action under the message; screens set its click listener, it shows with a message. */
    val button = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(progress)
        addView(message)
        addView(button)
        hide()
    }

    fun showLoading() {
        visibility = VISIBLE
        progress.visibility = VISIBLE
        message.visibility = GONE
        button.visibility = GONE
    }

    /** Loading, with a text under the spinner (the search's "Searching..."). */
    fun showLoading(text: String?) {
        showLoading()
        message.text = text
        message.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    /** The list is empty; a null text shows the view without a message. */
    fun showEmptyView(text: String?) {
        visibility = VISIBLE
        progress.visibility = GONE
        message.text = text
        message.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
        button.visibility = GONE
    }

    /** Loading failed; the button (retry) shows only when the screen set an action for it. */
    fun showError(text: String?) {
        visibility = VISIBLE
        progress.visibility = GONE
        message.text = text
        message.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
        button.visibility = if (button.hasOnClickListeners()) VISIBLE else GONE
    }

    /** A message in place of the list: an error (with its button) or an empty list. */
    fun show(text: String?, isError: Boolean) {
        if (isError) showError(text) else showEmptyView(text)
    }

    fun hide() {
        visibility = GONE
    }
}
