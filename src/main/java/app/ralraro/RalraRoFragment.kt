/*
 * Shows a similar-stories flow for an optional article, built on FlowFragment with
 * DisplayMode.Similar. On attach it injects its factory, gets RalraRoViewModel from the fragment's
 * own store and passes it the article. On view creation it starts collecting the model's events
 * and asks it for data. It then binds the toolbar views, sets their visibility and collapsing
 * behaviour, and ties a layout listener to the title holder's window attachment.
 */
package app.ralraro

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import app.articledetails.DisplayMode
import app.di2.AppComponent
import app.issue.Article
import javax.inject.Inject
import kotlinx.coroutines.launch

class RalraRoFragment : FlowFragment() {

    private val flowType = DisplayMode.Similar

    override fun getFlowType() = flowType

    lateinit var ivToolbarIcon: ImageView
    lateinit var ivToolbarSearch: ImageView
    lateinit var tvToolbarTitle: TextView
    lateinit var tvToolbarSubtitle: TextView
    lateinit var llHolder: LinearLayout
    lateinit var vCategoryHeaderHolder: View
    lateinit var btnFollow: Button

    lateinit var appBarLayout: AppBarLayout
    lateinit var lCollapsingToolbar: CollapsingToolbarLayout
    lateinit var vToolbarExtender: View

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    // FlowFragment.viewModel is the flow's shared model; this screen's own model goes by another name.
    lateinit var similarViewModel: RalraRoViewModel

    /**
     * Within this class the field is read only in onAttach, and each attach overwrites the model's
     * article with it, null included.
     */
    var article: Article? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppComponent.component.inject(this)

        // Scoped to this fragment's viewModelStore, so the model is not shared with the activity
        // or sibling fragments.
        similarViewModel = ViewModelProvider(viewModelStore, viewModelProvider)
            .get(RalraRoViewModel::class.java)
        similarViewModel.article = article
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val eventFlow = similarViewModel.eventFlow
        val lifecycleOwner = viewLifecycleOwner
        // Collection runs in the view lifecycle's scope and stops when the view is destroyed. The
        // model's channel is conflated, so a ready event sent before this coroutine starts is kept
        // until it is read.
        lifecycleOwner.lifecycleScope.launch {
            eventFlow.observeEvents(lifecycleOwner, this@RalraRoFragment)
        }

        // Every view creation sends the action again. The model reuses its existing feed and sends
        // it again, so a recreated view gets the same provider.
        similarViewModel.onAction(LoadDataAction)

        ivToolbarIcon = view.findViewById(R.id.iv_icon)
        ivToolbarSearch = view.findViewById(R.id.search)
        tvToolbarTitle = view.findViewById(R.id.tv_title)
        llHolder = view.findViewById(R.id.title_holder)
        tvToolbarSubtitle = view.findViewById(R.id.tv_subtitle)
        vCategoryHeaderHolder = view.findViewById(R.id.category_header_holder)
        btnFollow = view.findViewById(R.id.follow_button)

        appBarLayout = view.findViewById(R.id.article_flow_appbar)
        lCollapsingToolbar = view.findViewById(R.id.article_flow_collapsing_toolbar_layout)
        vToolbarExtender = view.findViewById(R.id.toolbar_extender)

        // The search icon is visible unless the navigator says to hide it for this context and
        // routerFragment.
        ivToolbarSearch.visibility = if (!similarViewModel.navigator.shouldHideSearch(view.context, routerFragment)) View.VISIBLE else View.GONE

        vToolbarExtender.visibility = View.GONE
        searchView.visibility = View.GONE
        userProfile.visibility = View.VISIBLE
        vCategoryHeaderHolder.visibility = View.VISIBLE
        ivToolbarIcon.visibility = View.GONE
        tvToolbarSubtitle.visibility = View.GONE
        setSpinnerTitle(null)

        val params = lCollapsingToolbar.layoutParams as AppBarLayout.LayoutParams
        params.let {
            // SCROLL lets the collapsing toolbar scroll away, EXIT_UNTIL_COLLAPSED stops it at its
            // collapsed height, and SNAP settles it fully open or fully collapsed when a scroll
            // ends.
            it.scrollFlags =   AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        }

        // With both scrims removed, no colour overlay is drawn over the toolbar or the status bar
        // area as it collapses.
        lCollapsingToolbar.contentScrim = null

        lCollapsingToolbar.statusBarScrim = null

        // This listener runs on every layout pass of the title holder, not only the first. It sits
        // on the window's observer while the holder is attached and is taken off as the holder
        // leaves the window (the view is gone from its container before the view is destroyed).
        val layoutListener = LayoutListener(this, view)
        llHolder.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        })

        hideTitlePosition()
    }
}
