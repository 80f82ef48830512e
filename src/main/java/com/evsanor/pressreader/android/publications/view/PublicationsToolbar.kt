package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.google.android.material.appbar.AppBarLayout

/**
 * The publications hub's toolbar: a title, a search icon and the search field, declared as its
 * children in the layout. When it sits in an app bar, the title shrinks as the list scrolls.
 */
class PublicationsToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Toolbar(context, attrs) {

    /** Told about a filter picked from the toolbar. */
    interface Listener {
        fun onFilterSelected(filter: NewspaperFilter)
    }

    private var listener: Listener? = null

    // The children come from the layout, after this view is constructed, so they are looked up
    // on first use.
    val toolbarTitle: TextView by lazy { findViewById<TextView>(R.id.toolbar_title) }
    private val searchIcon: View? by lazy { findViewById<View>(R.id.icon_search) }

    /** The web page banner under the title, used when the build's web banner is enabled. */
    val webViewBanner: com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout? by lazy {
        findViewById(R.id.web_view_banner)
    }

    /** Set once the title is pinned in its collapsed place; offset changes then leave it alone. */
    var isToolbarCollapsed = false

    val isRtlMode: Boolean get() = layoutDirection == View.LAYOUT_DIRECTION_RTL

    /** How far the collapsed title moves across: past the navigation button, if there is one. */
    val titleOffsetTouX: Float
        get() = (navigationIcon?.intrinsicWidth ?: 0).toFloat().let { if (isRtlMode) -it else it }

    /** How far the collapsed title moves up: into the toolbar's own row. */
    val titleOffsetTouY: Float get() = (height - toolbarTitle.height) / 2f

    private val appBar: AppBarLayout?
        get() {
            var parent = parent
            while (parent is View) {
                if (parent is AppBarLayout) return parent
                parent = parent.parent
            }
            return null
        }

    val totalScrollRange: Int get() = appBar?.totalScrollRange ?: 0

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setSearchIconVisible(visible: Boolean) {
        searchIcon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Only a toolbar inside an app bar has a header that collapses while the list scrolls. */
    fun hasCollapsingHeader(): Boolean = appBar != null
}
