/*
 * Shows every featured title on one line, and the whole row is one click target. The listener is
 * read at click time, so it can be set or replaced after init.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.publications.model.HubItem

/** The hub's header row of the featured titles; a tap opens the first of them. */
class FeaturedPublicationsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface Listener {
        fun onHeaderClick()
    }

    var listener: Listener? = null
    private val titles = TextView(context)

    init {
        orientation = VERTICAL
        addView(titles)
        setOnClickListener { listener?.onHeaderClick() }
    }

    fun bind(items: List<HubItem.Newspaper>) {
        // Titles A, null and B read "A ·  · B"; an empty list leaves the text empty.
        titles.text = items.joinToString(" · ") { it.newspaper.title.orEmpty() }
    }
}
