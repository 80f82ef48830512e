package advertising

import android.content.Context
import android.view.View
import app.ads.Advertisement
import app.advertising.AdDisplayMode

/**
 * The builder of a build without an ads SDK: banners are empty, gone views that never load, and
 * an interstitial closes at once, so screens go on as if the ad had failed.
 */
class EmptyAdvertisementViewBuilder : AdvertisementViewBuilder {

    override fun createBannerView(context: Context, banner: Advertisement.Banner, onLoaded: () -> Unit): View =
        View(context).apply { visibility = View.GONE }

    override fun showInterstitial(
        context: Context,
        interstitial: Advertisement.Interstitial,
        mode: AdDisplayMode,
        onLoading: () -> Unit,
        onShown: () -> Unit,
        onClosed: () -> Unit,
    ) {
        onClosed()
    }
}
