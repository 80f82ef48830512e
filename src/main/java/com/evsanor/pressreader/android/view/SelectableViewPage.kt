package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** A page of a selectable strip: it shows the page's image once its bitmap is loaded. */
class SelectableViewPage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs)
