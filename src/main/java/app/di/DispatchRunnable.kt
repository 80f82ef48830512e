/*
 * Runs one of two actions chosen by kind, with target cast to the type that action needs. Kind 0
 * marks registration success on a RegistrationViewModel; any other kind downloads and auto-opens
 * the item of an ArticlePickerFragment.
 */
package app.di

import app.books2.OpenNewspaperHelper
import app.books2.DownloadPresenter
import app.navigation.Router
import picker.ArticlePickerEventListenerAdapter
import picker.ArticlePickerFragment
import app.issues.BaseActivity

class DispatchRunnable(
    private val kind: Int,
    private val target: Any,
) : io.reactivex.functions.Action {
    override fun run() {
        when (kind) {
            0 -> {
                // The caller must pair kind 0 with a RegistrationViewModel, or this cast throws
                // ClassCastException.
                val viewModel = target as RegistrationViewModel
                viewModel.setState(RegistrationState.Result(error = null))
            }
            else -> {
                val presenter = target as ArticlePickerFragment
                OpenNewspaperHelper.downloadAndOpen(
                    Router.Lookup.findActivity(presenter.activity) as BaseActivity,
                    DownloadPresenter.PresentationState(presenter.model.id).apply {
                        autoOpen = true
                        autoDownload = true
                    },
                    ArticlePickerEventListenerAdapter(presenter),
                )
            }
        }
    }
}
