/*
 * Provides AdMob banners through the same AdvertisementViewBuilder interface, with no interstitial
 * support. The interstitial hooks do nothing, shouldShowInterstitial always returns false and
 * showInterstitial throws. Each banner view requests one fixed size.
 */
package app.ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import app.ads.Advertisement
import app.ads.Advertisement.Interstitial
import app.ads.AdLocation
import advertising.AdvertisementViewBuilder
import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdView
import logging.Logger2

class AdMobBannerProvider : AdvertisementViewBuilder {
    override fun initialize() {}

    override fun onArticleShown(placement: AdLocation, articleTitle: String) {}


    /**
     * Always false, so callers that check this first never reach showInterstitial.
     */
    override fun shouldShowInterstitial(placement: AdLocation): Boolean { return false }


    override fun showInterstitial(context: Context, item: Interstitial, onAdSize: (Int, Int) -> Unit, onPreLoadAction: () -> Unit, onReadyAction: () -> Unit, onFailAction: () -> Unit) {
        // Throws NotImplementedError on every call.
        throw NotImplementedError("AdMob interstitials are not supported")
    }

    override fun createBannerView (context: Context, item: Advertisement, onAdSize: (Int, Int) -> Unit, onPreLoadAction: () -> Unit, onReadyAction: () -> Unit, onFailAction: () -> Unit): View {
        val adView = AdView(context)
        // A single fixed AdSize.BANNER setting with no fallback chain, so any load error goes straight to
        // onFailAction.
        adView.adSize = AdSize.BANNER
        adView.adUnitId = item.adUnitId
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                with(Logger2) {
                    tag("Ads")
                    log(adError.toString())
                }
                onFailAction()
            }

            override fun onAdLoaded() {
                onReadyAction()
            }
        }

        val adRequest = AdRequest.Builder().build()
        // onPreLoadAction runs before the single request. The view is returned before the load
        // finishes.
        onPreLoadAction()
        adView.loadAd(adRequest)
        return adView
    }
}
