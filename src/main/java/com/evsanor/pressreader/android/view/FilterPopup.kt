package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A filter panel laid over the page reader. It shows only while [showPopup] is set; a tap on its
 * close control (newspaperview.ActionClickListener) clears it.
 */
class FilterPopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var showPopup: Boolean = false
        set(value) {
            field = value
            visibility = if (value) View.VISIBLE else View.GONE
        }

    /** On phones the popup lies over the whole page, hidden until a filter button shows it. */
    fun setupForPhone() {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        showPopup = false
    }

    // The store screen's names: set up closed, and whether it is open.
    fun init() {
        showPopup = false
    }

    fun isPopupShown(): Boolean = showPopup
}
