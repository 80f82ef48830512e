package com.evsanor.pressreader.android.settings.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import accountdetails.ViewActionListener

/**
 * One row of a settings screen: a title and, below it, the current value as a description. A tap
 * runs [clickAction]; a row without one does nothing.
 */
class SettingsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var clickAction: (() -> Unit)? = null

    private val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    private val descriptionView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        visibility = View.GONE
    }

    init {
        orientation = VERTICAL
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        addView(titleView)
        addView(descriptionView)
        // The title comes from the layout's android:text, as on a plain TextView.
        attrs?.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0)
            ?.takeIf { it != 0 }?.let { titleView.setText(it) }
        setOnClickListener(ViewActionListener(5, this))
    }

    /** An empty description hides its line. */
    fun setDescription(description: CharSequence?) {
        descriptionView.text = description
        descriptionView.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
