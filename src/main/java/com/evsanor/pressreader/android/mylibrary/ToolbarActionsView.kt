package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.evsanor.arkansas.android.R

class ToolbarActionsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Public so callers can add work to it; it is only released in onDetachedFromWindow.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.my_library_toolbar, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }
}
