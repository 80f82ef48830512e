/*
 * Observer callback that puts the catalog entry's title into the toolbar through ArticleBinder,
 * only while the selected collection has no name. A null resource, null data or a missing view
 * skips it. A non-Resource value or non-CatalogEntry data throws ClassCastException.
 */
package app.purchase

import android.widget.TextView
import app.articlepreview.ArticleBinder
import app.common.Resource
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogEntry

class ToolbarTitleUpdater(private val fragment: ContentFragment) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        (p1 as Resource<*>?)?.let {
            (it.data as CatalogEntry?)?.let {
                val collection = fragment.viewModel.selectedCollection
                if (collection?.name.isNullOrEmpty()) {
                    fragment.view?.findViewById<TextView>(R.id.toolbar_title)?.let { tv ->
                        ArticleBinder.bindTitle(fragment.subscription, it, tv)
                    }
                }
            }
        }
    }
}
