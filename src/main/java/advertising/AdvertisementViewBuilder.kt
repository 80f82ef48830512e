package advertising

import android.content.Context
import android.view.View
import app.ads.AdLocation
import app.ads.Advertisement
import app.advertising.AdDisplayMode

/**
 * An ads SDK's integration (AdManagerProvider, AdMobBannerProvider): it builds the banner views for
 * the placements AdsRepository hands out, runs interstitials over a screen's content and keeps
 * the interstitials' placement rules (which article of a placement brings one).
 */
interface AdvertisementViewBuilder {

    /** Sets up the placement rules from the configured interstitials; may be called repeatedly. */
    fun initialize()

    /** An article was shown in the placement; the rules count each title once. */
    fun onArticleShown(placement: AdLocation, articleTitle: String)

    fun shouldShowInterstitial(placement: AdLocation): Boolean

    // The older article pager (ArticleChangeTask) names the three calls above so.
    fun reset() = initialize()

    fun setArticle(placement: AdLocation, articleId: String) = onArticleShown(placement, articleId)

    fun canShow(placement: AdLocation): Boolean = shouldShowInterstitial(placement)

    /**
     * Loads and shows the interstitial: onPreLoadAction before the load, onReadyAction once it is
     * ready to show, onFailAction when there is none to show.
     */
    fun showInterstitial(
        context: Context,
        item: Advertisement.Interstitial,
        onAdSize: (Int, Int) -> Unit,
        onPreLoadAction: () -> Unit,
        onReadyAction: () -> Unit,
        onFailAction: () -> Unit
    )

    /** onAdSize hears each size (dp) the banner tries, before its load. */
    fun createBannerView(
        context: Context,
        item: Advertisement,
        onAdSize: (Int, Int) -> Unit,
        onPreLoadAction: () -> Unit,
        onReadyAction: () -> Unit,
        onFailAction: () -> Unit
    ): View

    /** onLoaded runs once the banner has an ad to show; until then the holder stays hidden. */
    fun createBannerView(context: Context, banner: Advertisement.Banner, onLoaded: () -> Unit): View =
        createBannerView(context, banner, { _, _ -> }, {}, onLoaded, {})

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
     * The screens' form: onLoading runs when the ad starts loading, onShown once it is on screen,
     * onClosed when it could not be shown. The display mode is the screen's; the SDK shows the
     * interstitial over the activity either way.
     */
    fun showInterstitial(
        context: Context,
        interstitial: Advertisement.Interstitial,
        mode: AdDisplayMode,
        onLoading: () -> Unit,
        onShown: () -> Unit,
        onClosed: () -> Unit,
    ) = showInterstitial(context, interstitial, { _, _ -> }, onLoading, onShown, onClosed)
}
