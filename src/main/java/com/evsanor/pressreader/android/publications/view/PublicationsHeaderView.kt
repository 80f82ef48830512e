package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * The hub's header row for a publication: its title, which opens it. The listener is read at
 * click time.
 */
class PublicationsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface Listener {
        fun onHeaderClick()
        // Only a header whose title acts on its own (HeaderDialogClickListener) overrides this.
        fun onTitleClick() { onHeaderClick() }
    }

    var listener: Listener? = null
    private val title = TextView(context)

    init {
        orientation = VERTICAL
        addView(title)
        setOnClickListener { listener?.onHeaderClick() }
        title.setOnClickListener { listener?.onTitleClick() }
    }

    fun bind(items: List<HubItem.Newspaper>) {
        title.text = items.firstOrNull()?.newspaper?.title.orEmpty()
    }
}
