package advertising

import android.content.Context
import android.view.View
import app.ads.Advertisement
import app.advertising.AdDisplayMode

/**
 * Builds the views of the ads SDK for the placements AdsRepository hands out; screens add the
 * banner view to their holder and let the builder run an interstitial over their content.
 */
interface AdvertisementViewBuilder {

    /** onLoaded runs once the banner has an ad to show; until then the holder stays hidden. */
    fun createBannerView(context: Context, banner: Advertisement.Banner, onLoaded: () -> Unit): View

    /**
     * A banner that reports its size once it has an ad: onSized gets the view and its height in
     * dp, so the screen can make room for it (move its list down, pad its bottom).
     */
    fun create(context: Context, banner: Advertisement.Banner, onSized: (View, Int) -> Unit): View {
        lateinit var view: View
        view = createBannerView(context, banner) {
            // Measured only after the loaded ad is laid out.
            view.post { onSized(view, (view.height / view.resources.displayMetrics.density).toInt()) }
        }
        return view
    }

    /**
     * onLoading runs when the ad starts loading, onShown once it is on screen, onClosed when it
     * is gone or could not be shown, so the screen can put its own controls back.
     */
    fun showInterstitial(
        context: Context,
        interstitial: Advertisement.Interstitial,
        mode: AdDisplayMode,
        onLoading: () -> Unit,
        onShown: () -> Unit,
        onClosed: () -> Unit,
    )
}
