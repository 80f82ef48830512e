/*
 * Base fragment for the publication onboarding screens. It shows a choose-publications prompt in a
 * container view and launches the publication picker as a dialog. When the picker reports back
 * under its request code, the view model closes its dialog state, queues a delayed close
 * notification and reloads. Subclasses implement onViewBound, which bindViewModel calls after
 * binding the view model with the no_feed argument.
 */
package app.onboarding2

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.view.LoadingStatusView
import reader.BaseFragment
import controllers.ControllerResultHandler
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import jt.DialogViewBuilder
import navigation.ActivityHelper
import li.SettingsHolder as FeedLoader
import utils.AccountUtils as ScreenMetrics
import states.ClosedHandler
import states.OnboardingViewModel
import app.di.providers.AppConfiguration
import app.di2.AppContainer

abstract class PublicationsOnboardingController : BaseFragment(), ControllerResultHandler {
    @Inject
    lateinit var navigator: ActivityHelper
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    @Inject
    lateinit var appConfiguration: AppConfiguration

    @Inject
    lateinit var feedLoader: FeedLoader

    var loadingView: LoadingStatusView? = null
    var container: ViewGroup? = null
    var loaded: Boolean = false
    var horizontalPadding: Float = 12.0f
    var verticalPadding: Float = 20.0f

    val disposables = CompositeDisposable()

    /** The app's navigator, which opens the pickers and dialogs of these screens. */
    val pageController: ActivityHelper
        get() = AppContainer.getInstance().activityHelper

    /**
     * Created lazily through the injected factory, so viewModelProvider must be injected before
     * first access.
     */
    val viewModel: OnboardingViewModel by viewModels(
        factoryProducer = { viewModelProvider }
    )

    /**
     * False when the no_feed argument is absent.
     */
    val isNoFeed: Boolean
        get() = args.getBoolean("no_feed", false)

    override fun onControllerResult(
        controller: BaseFragment,
        requestCode: Int,
        intent: Intent?
    ): Boolean {
        // Only picker results are handled. The result intent is ignored, and false is returned in
        // every case.
        if (controller.requestCode == PUBLICATION_PICKER_REQUEST) {
            viewModel.apply {
                dialogState = OnboardingViewModel.DialogState.Closed
                // Completes after three seconds on the io scheduler and delivers to ClosedHandler
                // on the main thread. reload below runs at once, before the timer fires.
                val observer = Completable.complete()
                    .delay(3L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ClosedHandler(this))
                dialogDisposables.add(observer)
                reload()
            }
        }
        return false
    }

    open fun bindViewModel() {
        viewModel.apply {
            bind(isNoFeed)
        }

        onViewBound()
    }

    abstract fun onViewBound()

    /**
     * The onboarding flag only adds the edit-publications mode. Otherwise the picker gets an empty
     * bundle.
     */
    fun openPublicationPicker(onboarding: Boolean) {

        val launchController = pageController.showPublicationsPicker(
            dialogRouter,
            Bundle().apply {
                if (onboarding) {
                    putString(MODE_KEY, MODE_EDIT_PUBLICATIONS)
                }
            }, PUBLICATION_PICKER_REQUEST
        )
        launchController.setTargetBaseFragment(this)
    }

    fun setOnboardingVisible(visible: Boolean) {
        container?.let { parent ->
            parent.visibility = if (visible) View.VISIBLE else View.GONE
            // The prompt is built once per fill. A visible container that already has children is
            // left untouched, and hiding removes all children so the next show rebuilds them.
            if (visible && parent.childCount == 0) {


                // Adds an icon, a text and a choose button to the builder's layout, all tinted
                // with colorOnSecondary.
                val dialogViewBuilder = DialogViewBuilder(parent.context, 6)
                with(dialogViewBuilder) {
                    addImage(
                        R.drawable.home_choose_publications, ScreenMetrics.dpToPx(30),
                        ContextCompat.getColor(
                            requireContext(), R.color.colorOnSecondary,
                        )
                    )
                    // The bottom value is 20 times ScreenMetrics.density, for example 40 when
                    // density is 2.0.
                    addText(
                        R.string.oem_home_choose_publications_text,
                        color = ContextCompat.getColor(
                            requireContext(),
                            R.color.colorOnSecondary
                        ),
                        size = ScreenMetrics.dpToPx(24), bottom = 20 * ScreenMetrics.density
                    )
                    layout.addView(
                        createButton(
                            R.string.onboarding_intro_choose,
                            tag = R.id.choose_publication,
                            width = ScreenMetrics.dpToPx(315),
                            listener = ChoosePublicationsListener(this@PublicationsOnboardingController)
                        )
                    )
                    // The layout is centred and stretched to match the parent before it is
                    // attached.
                    layout
                        .let {
                            it.gravity = Gravity.CENTER
                            it.layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            parent.addView(it)
                        }


                }
            } else if (!visible) {
                parent.removeAllViews()
            }
        }
    }

    companion object {

        private const val MODE_KEY = "MODE_KEY"
        private const val MODE_EDIT_PUBLICATIONS = "MODE_EDIT_PUBLICATIONS"
        /**
         * Links the picker launched in openPublicationPicker to the check in onControllerResult.
         */
        private const val PUBLICATION_PICKER_REQUEST = 41001
    }

}
