/*
 * Handles a stream value according to kind. Kind 0 hands a PageSliderState.Update to
 * PageSliderPageView.handleState for the target view. Any other kind treats the target as a
 * GiftHolder and the value as text: it dismisses the progress indicator, opens the share chooser
 * with that text and tracks the gift as campaign content.
 */
package app.pageslider

import analytics.AnalyticsTracker
import app.articlepreview.GiftHolder
import app.di2.AppContainer
import navigation.ActivityHelper
import com.evsanor.pressreader.android.pageslider.PageSliderPageView
import com.evsanor.pressreader.android.pageslider.PageSliderState
import io.reactivex.functions.Consumer

class ActionConsumer(val kind: Int, val target: Any) : Consumer<Any> {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> PageSliderPageView.handleState(target as PageSliderPageView, value as PageSliderState.Update)
            else -> (target as GiftHolder).run {
                // A value that is not a String throws here, before the progress indicator is
                // dismissed.
                value as String
                dismissProgress()
                AppContainer.getInstance().pushHolder.let {
                    it.launchShareChooser(
                        ActivityHelper.getActivity(itemView.context),
                        "",
                        value
                    )
                }
                AppContainer.getInstance().adsFramework.trackContent(AnalyticsTracker.ContentType.Campaign, gift.giftId)
            }
        }
    }
}
