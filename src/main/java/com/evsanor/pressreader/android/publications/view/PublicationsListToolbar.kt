package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

/**
 * The publications list's toolbar. Its search field opens the search screen through
 * [searchFieldListener], which the screen hosting the list sets; a tap on the field reaches it
 * through MultiActionClickListener's publication-view action.
 */
open class PublicationsListToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Toolbar(context, attrs) {

    /** Null while no screen listens, and the tap is then ignored. */
    var searchFieldListener: (() -> Unit)? = null
}
