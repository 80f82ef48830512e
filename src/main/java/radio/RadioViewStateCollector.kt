/*
 * Applies each radio view state from a flow to a RadioFragment's views, player and touch handling.
 * collect subscribes to the flow each time the owner reaches RESUMED and cancels when it drops
 * below, so states are applied only while the screen is resumed. processViewState logs the state's
 * class name, then branches on its type: it toggles visibility, binds the page preview, rebuilds
 * the section dot pager, starts an issue request or installs swipe handlers. The fragment supplies
 * the binding, view model and helpers, and the collector keeps no state of its own.
 */
package radio

import android.graphics.drawable.BitmapDrawable
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.internal.ads.TextChecks
import com.evsanor.arkansas.android.R
import app.di2.AppContainer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import radiomodel.RadioDataType
import utils.AccountUtils
import app.ui.ViewVisibilityUtils

class RadioViewStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val viewStateFlow: Flow<RadioViewState>,
    private val fragment: RadioFragment
) {
    suspend fun collect() {
        // repeatOnLifecycle suspends until the owner is destroyed, so the caller's coroutine stays
        // suspended here. Each return to RESUMED starts a fresh collection of the flow.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewStateFlow.collect { processViewState(it) }
        }
    }

    private fun processViewState(viewState: RadioViewState) {
        // A Timber tag applies only to the next log call, so it has to stay directly before the
        // debug line.
        timber.log.Timber.tag("processViewState")
        timber.log.Timber.d(viewState.javaClass.simpleName)
        when (viewState) {
            is RadioViewState.ArticleImageChanged -> {
                with(fragment) {
                    articlePreviewImage?.apply {
                        // A BitmapDrawable built from a null bitmap draws nothing, and the view is
                        // then hidden on the next line.
                        setImageDrawable(BitmapDrawable(resources, viewState.bitmap))
                        visibility = if (viewState.bitmap == null) View.GONE else View.VISIBLE
                    }
                }
            }
            is RadioViewState.EmptyState -> {
                // The table-of-contents button keeps its layout space but becomes invisible when
                // the view model has no data.
                fragment.binding.radioToolbarToc.visibility =
                    if (fragment.viewModel.radioData == null) View.INVISIBLE else View.VISIBLE
                Toast.makeText(fragment.activity, fragment.getString(R.string.no_radio), Toast.LENGTH_LONG)
                    .show()
                // After the toast, the empty state closes the screen.
                fragment.finish()
            }
            is RadioViewState.NewRadioData -> {
                val binding = fragment.binding
                binding.radioToolbarToc.visibility =
                    if (fragment.viewModel.radioData == null) View.INVISIBLE else View.VISIBLE
                // other radio data types get an empty item
                val radioItem = viewState.radioData as? RadioItem ?: RadioItem()
                fragment.pagePreview?.let { pagePreview ->
                    pagePreview.pdfController = viewState.pdfController
                    pagePreview.libraryItem = viewState.libraryItem
                    pagePreview.radioItem = radioItem
                    viewState.radioItem?.let { item ->
                        pagePreview.pageIndex = -1
                        pagePreview.bind(item)
                    }
                }
                // The loading indicator is hidden even when the fragment has no page preview.
                ViewVisibilityUtils.hide(binding.radioLoading)
            }
            is RadioViewState.SectionChanged -> {
                // The section frame may be absent from the view, and when it is, this whole
                // branch, including the dot pager, is skipped.
                val sectionFrame: View? = fragment.view?.findViewById(R.id.section_frame)
                if (sectionFrame != null) {
                    // update views visibility
                    sectionFrame.visibility = View.VISIBLE
                    // Setting alpha back to 1 undoes the fade that SectionChangeAnimator applied
                    // after an earlier section change.
                    sectionFrame.alpha = 1f
                    // update views data
                    sectionFrame.findViewById<TextView>(R.id.section_title)?.apply {
                        text = viewState.section?.title
                    }
                    sectionFrame.findViewById<TextView>(R.id.section_subtitle)?.apply {
                        text = fragment.title
                        // The subtitle collapses when the fragment title has no text.
                        visibility = if (TextChecks.hasText(fragment.title)) View.VISIBLE else View.GONE
                    }
                    // hide views with animation
                    fragment.lifecycleScope.launch { SectionChangeAnimator(sectionFrame).animate() }

                    fragment.binding.apply {
                        // A null section or a null item list counts as zero pages.
                        val pages = viewState.section?.items?.size ?: 0
                        // When there is no page loader, the position falls back to page 0.
                        val pos: Int = fragment.viewModel.pageLoader?.getCurrentPage() ?: 0
                        // Old dots and their list are cleared before the count check, so a section
                        // with no pages leaves the pager empty.
                        dotPager.removeAllViews()
                        dotPager.indicators = mutableListOf()

                        // This return is non-local and exits processViewState itself, not only the
                        // apply block, so nothing below it runs for zero pages.
                        if (pages == 0) return

                        for (i in 0 until pages) {
                            dotPager.apply {
                                val params = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                // Each dot is 8 dp square with a 4 dp margin on each side, so it
                                // takes 16 dp of width. For example, 5 pages need 80 dp in total.
                                params.width = AccountUtils.dpToPx(8)
                                params.height = AccountUtils.dpToPx(8)
                                params.leftMargin = AccountUtils.dpToPx(4)
                                params.rightMargin = AccountUtils.dpToPx(4)

                                val indicator = View(getContext()).also {
                                    it.layoutParams = params
                                    it.setBackgroundResource(R.drawable.dot_pager_indicator)
                                }
                                // The indicators list and the pager's child views are filled in
                                // the same order, with one entry per page.
                                indicators.add(indicator)
                                addView(indicator)
                            }
                        }

                        dotPager.apply {
                            gravity = Gravity.CENTER or Gravity.CENTER_HORIZONTAL
                            orientation = LinearLayout.HORIZONTAL
                            // The current item is set only after every dot has been added, using
                            // the page loader's current page.
                            currentItem = pos
                            requestLayout()
                        }

                    }

                }
            }
            is RadioViewState.IssueBuyingRequired -> {
                val contentKey = viewState.request.contentKey
                val injector = AppContainer.getInstance()
                // A new router is created for every purchase request, and requireActivity throws
                // if the fragment is detached.
                val ticketHandler = injector.createActivityRouter(fragment.requireActivity())

                // The router is stored as the fragment's player. The issue and content key are set
                // on it before the callbacks are attached and the request is made.
                fragment.player = ticketHandler
                ticketHandler.setIssue(viewState.request.issue, contentKey)
                fragment.player.also {
                    it?.resultCallback = ContentLoadCallback(fragment)
                    it?.responseListener = IssuesResponseCallback(fragment, injector)
                    // The request starts only after both callbacks are assigned, so its results
                    // have handlers waiting.
                    it?.requestIssue()
                }
            }
            is RadioViewState.RadioTypeDetected -> {
                // Each detected type builds a new detector and listener, which replace any earlier
                // ones. Vertical swipes are enabled only for ISSUE data.
                val detector = GestureDetector(
                    fragment.activity,
                    SwipeGestureListener(
                        verticalSwipeEnabled = viewState.dataType == RadioDataType.ISSUE,
                        onSwipeLeft = IssueTapAction(fragment),
                        onSwipeRight = LabelTapAction(fragment),
                        onSwipeDown = CardViewHolder(fragment),
                        onSwipeUp = ActivityLaunchAction(fragment)
                    )
                )
                // setOnTouchListener replaces whatever listener the touch area had before.
                fragment.binding.touchArea.setOnTouchListener(GestureTouchListener(detector))
            }
            is RadioViewState.ToolbarCurrentPositionLabel -> fragment.binding.titleText.text = viewState.value
        }
    }
}
