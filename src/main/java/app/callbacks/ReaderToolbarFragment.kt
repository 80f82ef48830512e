/*
 * Sets up a reduced reader toolbar screen on top of FlowFragment. In onViewCreated it hides the
 * search view, the bar under the toolbar and the toolbar's icon group, connects the page preview
 * to the view model's PDF controller, and decides whether the favourite button shows. The views
 * are looked up there into lateinit fields, so the preview and title accessors throw until
 * onViewCreated has run.
 */
package app.callbacks

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.di2.AppContainer
import app.articledetails.DisplayMode
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview

class ReaderToolbarFragment : FlowFragment() {
    private lateinit var positionTitle: TextView
    /**
     * Starts at 0 and changes only through currentPage; nothing here applies it to the views.
     */
    private var savedIndex = 0
    private lateinit var pagePreview: AnimatedPagePreview
    private lateinit var favouriteButton: ImageView
    private lateinit var tocMenu: View

    // The flow's scroll handler updates the page shown in this toolbar under these names.
    var currentPage: Int
        get() = savedIndex
        set(value) {
            savedIndex = value
        }
    val mAnimatedPagePreview: AnimatedPagePreview
        get() = pagePreview
    val mTitleCurrentPosition: TextView
        get() = positionTitle

    // The bar under the toolbar; this toolbar-only screen keeps it hidden.
    private val actionBar: View
        get() = requireView().findViewById(R.id.toolbar_extender)

    // The reader this toolbar was shown for; not known here.
    private var reader: Any? = null

    /**
     * Null means this screen reports no display mode.
     */
    override val fragmentType: DisplayMode?
        get() {
            return null
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tocMenu = toolbar.findViewById(R.id.toolbar_menu_toc)
        pagePreview = view.findViewById(R.id.page_preview)
        pagePreview.setPdfDocumentController(viewModel.pdfDocumentController)
        searchView.visibility = View.GONE
        actionBar.visibility = View.GONE
        toolbar.findViewById<View>(R.id.iconsWithSearch).visibility = View.GONE
        val listenIcon: ImageView = view.findViewById(R.id.iv_tools_listen)
        favouriteButton = view.findViewById(R.id.iv_toolbar_favourite)

        val featureFlags = AppContainer.instance.appConfiguration.featureFlags
        // The favourite button shows only when the feature flag is on and the provider's
        // favourites collection is empty; in every other case it is gone.
        if (featureFlags.favouritesEnabled && AppContainer.instance.appProvider.favourites.isEmpty()) {
            favouriteButton.visibility = View.VISIBLE
        } else {
            favouriteButton.visibility = View.GONE
        }

        val spinner: ImageView = toolbar.findViewById(R.id.toolbar_spinner_masthead)
        positionTitle = toolbar.findViewById(R.id.title_current_position)
        reader = null
    }
}
