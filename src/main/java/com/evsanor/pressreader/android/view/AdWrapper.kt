package com.evsanor.pressreader.android.view

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The row of a feed that holds an ad: a frame the ad's view is added to, full width and as tall
 * as the ad, centred.
 */
class AdWrapper(context: Context) : FrameLayout(context) {

    init {
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        foregroundGravity = android.view.Gravity.CENTER
    }

    override fun onViewAdded(child: android.view.View) {
        super.onViewAdded(child)
        (child.layoutParams as? LayoutParams)?.let {
            if (it.gravity == LayoutParams.UNSPECIFIED_GRAVITY) it.gravity = android.view.Gravity.CENTER
        }
    }
}
