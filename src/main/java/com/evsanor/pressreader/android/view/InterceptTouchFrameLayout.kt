package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * A container that shows every touch on its children to a listener first; the listener takes
 * the touch by returning true, otherwise the children get it as usual.
 */
class InterceptTouchFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var interceptTouchListener: View.OnTouchListener? = null

    fun setInterceptTouchListener(listener: View.OnTouchListener?) {
        interceptTouchListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        interceptTouchListener?.onTouch(this, ev) == true || super.onInterceptTouchEvent(ev)
}
