/*
 * Serves two roles through untyped owner and binding fields, which each callback casts. onLoaded
 * needs an IssueView and an IssueBinding, and onItemSelected needs a BaseActivity and an
 * ArticleRequest. Any other pair throws ClassCastException. onLoaded centres the loaded page image
 * against the cover and restores the logo. onItemSelected dismisses the request and opens the
 * single-choice postpone-sleep dialog.
 */
package app.issues

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.di2.AppContainer
import app.list2.ListItem
import requests.ArticleRequest
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.ui.IssueView
import com.evsanor.pressreader.android.view.OrderImageView
import databinding.IssueBinding
import utils.AccountUtils

/**
 * Listener to apply and update issue layout based on loaded page/cover,
 * also shows the sleep postponing choices when its menu item is selected
 */
class IssueLayoutListener(val owner: Any, val binding: Any) : ListItem.OnItemSelectedListener, OrderImageView.OnLoadedListener {
    override fun onLoaded(view: OrderImageView) {
        val issueView = owner as IssueView
        val issueBinding = binding as IssueBinding
        issueView.apply {
            issueBinding.apply {
                val imageHeight = view.measuredHeight
                if (hasCover && coverView != null) {
                    // The usable cover height is the measured height minus 40dp.
                    val coverHeight = (coverView.measuredHeight - AccountUtils.dpToPx(40))
                    var topMargin = 0
                    if (centerCover) {
                        // Example: with a cover height of 600 and an image height of 400, the
                        // margin is 100. An image taller than the cover gives a negative value,
                        // which is clamped to 0.
                        topMargin = ((coverHeight - imageHeight) / 2.0f).coerceAtLeast(0.0f).toInt()
                    }
                    (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = topMargin
                    (contentView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = topMargin
                    // The same margin goes on the image and the content view. Editing the layout
                    // params in place does not relayout, so requestLayout is needed.
                    view.requestLayout()
                }
                logoLoader?.apply {
                    setLogoProgressVisibility(View.VISIBLE)
                    // INVISIBLE keeps the logo's space in the layout, unlike GONE.
                    setLogoVisibility(if (logoState.isVisible) View.VISIBLE else View.INVISIBLE)
                }
            }
        }
    }

    override fun onItemSelected(which: Int) {
        val activity = owner as BaseActivity
        val request = binding as ArticleRequest
        activity.run {
            request.dismiss()
            val builder = AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                setTitle(R.string.postpone_sleep)
                val subscriptionProvider = AppContainer.getInstance().subscriptionProvider

                // The current choice from the subscription provider is preselected, and
                // PostponeSleepListener handles a new pick.
                setSingleChoiceItems(subscriptionProvider.postponeSleepOptions(), subscriptionProvider.postponeSleepSelection(), PostponeSleepListener(activity))
                setNegativeButton(R.string.btn_cancel, DismissClickListener())
            }
            val dialog = builder.create()
            dialog.show()

        }
    }
}
