package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.accounts.authorization.ActionClickListener
import app.accounts.authorization.DeleteConfirmClickListener
import app.calendar.DownloadedViewModel
import listeners.ToggleEditListener

import com.evsanor.arkansas.android.R

class ToolbarActionsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Public so callers can add work to it; it is only released in onDetachedFromWindow.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.my_library_toolbar, this)
    }

    companion object {
        // The selection listeners read it before they change the selection: nothing selected.
        const val DEFAULT_STATE = 0
    }

    /**
     * The edit-mode actions of My Library: select every item, delete the selected ones after a
     * confirmation, and leave edit mode. Bound again on each list setup, so the buttons are rebuilt.
     */
    fun bind(viewModel: DownloadedViewModel) {
        val actions = getChildAt(0) as LinearLayout
        actions.removeAllViews()
        actions.addView(actionButton(R.string.select_all, ActionClickListener(1, viewModel)))
        actions.addView(actionButton(R.string.btn_delete, DeleteConfirmClickListener(1, this, viewModel)))
        actions.addView(actionButton(R.string.btn_done, ToggleEditListener(viewModel)))
    }

    private fun actionButton(label: Int, listener: View.OnClickListener): TextView {
        val padding = resources.getDimensionPixelSize(R.dimen.keyline_1)
        return TextView(context).apply {
            setText(label)
            setPadding(padding, padding, padding, padding)
            isClickable = true
            setOnClickListener(listener)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }
}
