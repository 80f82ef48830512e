package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import com.evsanor.arkansas.android.R

/**
 * The loading/error state over the stories page: a retry button, centred, which the page wires
 * to load its results again.
 */
class SearchResultsAllStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val button: Button = Button(context).apply { setText(R.string.btn_retry) }

    init {
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
