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
     * The view of an ad placed among a feed's rows, in a cell [cellWidth] dp wide; onSized (may be
     * null) hears the banner's height once it has an ad. Only banners go in a row: an interstitial
     * gives an empty view.
     */
    fun build(context: Context, ad: Advertisement, onSized: ((View, Int) -> Unit)?, cellWidth: Int): View {
        if (ad !is Advertisement.Banner) return View(context).apply { visibility = View.GONE }
        return create(context, ad) { view, height -> onSized?.invoke(view, height) }.apply {
            minimumWidth = (cellWidth * context.resources.displayMetrics.density).toInt()
        }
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
