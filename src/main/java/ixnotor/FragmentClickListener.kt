/*
 * Handles clicks by kind: retrying the subscription load, going home through the router, or
 * closing the supplement dialog and opening its newspaper. The fragment is cast when the click
 * happens, so one listener type serves all three screens.
 */
package ixnotor

import android.view.View
import androidx.fragment.app.Fragment
import app.books2.OpenNewspaperHelper
import app.di2.AppContainer
import app.issues.BaseActivity
import app.onboarding2.HomeFeedFragment
import supplements.SupplementDialogFragment

/**
 * kind 0 needs an IxnoTorFragment and retries loading, 1 a HomeFeedFragment, any other a
 * SupplementDialogFragment. A mismatch throws ClassCastException.
 */
class FragmentClickListener(val fragment: Fragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (fragment as IxnoTorFragment).viewModel.loadSubscriptions()
            1 -> {
                val homeFeed = fragment as HomeFeedFragment
                AppContainer.getInstance().navigationController.goHome(homeFeed.routerFragment)
            }
            else -> {
                val dialog = fragment as SupplementDialogFragment
                val activity = dialog.activity as BaseActivity?
                dialog.dismiss()
                // Opening is skipped when the view model reports it was already opened or the
                // selection is invalid; the dialog is dismissed in every case.
                if (!dialog.viewModel.opened && dialog.viewModel.isSelectionValid()) {
                    dialog.viewModel.newspaper?.let { newspaper ->
                        OpenNewspaperHelper.openOrDownload(
                            activity,
                            newspaper,
                            dialog.arguments?.getBoolean("INCLUDE_SUPPLEMENTS") ?: false,
                            false
                        )
                    }
                }
            }
        }
    }
}
