package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The frame around the publication details' service picker; ServiceSpinnerBinder pads it when
 * the picker shows and takes the padding away when it is hidden.
 */
class ServiceSelectionFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
