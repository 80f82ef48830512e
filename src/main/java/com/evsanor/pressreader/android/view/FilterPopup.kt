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

    // The list the popup shows (a page's filter rows), made on first use.
    private var list: ListLayoutRecyclerView? = null

    fun isPopupShown(): Boolean = showPopup

    fun getList(): ListLayoutRecyclerView =
        list ?: ListLayoutRecyclerView(context, null).also {
            list = it
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }

    /** Laid over the window's whole content, hidden until shown; a tap outside the list closes it. */
    fun setupStandalone() {
        layoutParams = android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        showPopup = false
        setOnClickListener { showPopup = false }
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
}
