/*
 * Supplies Ad Manager banners and interstitials through the AdvertisementViewBuilder interface,
 * and paces interstitials per placement. initialize creates an InterstitialCounter from the
 * settings for the ARTICLE and FIRST_ARTICLE placements. After that, onArticleShown counts
 * distinct article titles, showInterstitial raises the show count once a loaded ad is displayed,
 * and shouldShowInterstitial compares both counts with the item's firstAt, interval and maxShows.
 * Banners pick a size list by device type and placement, then retry with the next size each time a
 * load fails.
 */
package app.ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import app.ads.AdPosition
import app.ads.Advertisement
import app.ads.Advertisement.Interstitial
import app.ads.AdLocation
import advertising.AdvertisementViewBuilder
import android.app.Activity
import android.content.Context
import android.view.View
import app.di2.AppContainer
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.admanager.AdManagerAdView
import java.util.ArrayDeque
import logging.Logger2
import utils.AccountUtils

/**
 * Ad Manager network ad integration
 */
class AdManagerProvider : AdvertisementViewBuilder {
    /**
     * Each list is tried front to back, so the first entry is the first size requested.
     */
    val phoneBannerSizes = listOf(AdSize(320, 100), AdSize(320, 50))
    val tabletBannerSizes = listOf(AdSize(728, 90), AdSize(468, 60), AdSize(320, 100), AdSize(320, 50))
    val phoneInlineSizes = listOf(AdSize(300, 250), AdSize(320, 100), AdSize(320, 50))
    val tabletInlineSizes = listOf(AdSize(300, 250), AdSize(728, 90), AdSize(468, 60), AdSize(320, 100), AdSize(320, 50))

    /**
     * Used only as the last attempt, after every size in the chosen list has failed.
     */
    val phoneBannerSize = AdSize(320, 50)

    val tabletBannerSize = AdSize(728, 90)


    /**
     * Filled only by initialize, so a placement with no entry is never counted and never gets an
     * interstitial.
     */
    val placementStates = mutableMapOf<AdLocation, InterstitialCounter>()

    /**
     * The null checks keep existing counters, so calling this again does not reset their counts.
     */
    override fun initialize() {
        AppContainer.getInstance().settingsHolder.run {
            //initializing ad params of article placement
            if (placementStates[AdLocation.ARTICLE] == null) {
                (find(AdLocation.ARTICLE, AdPosition.INTERSTITIAL) as Interstitial?)?.let {
                    placementStates[AdLocation.ARTICLE] = InterstitialCounter(it)
                }
            }
            //initializing ad params of first article placement
            if (placementStates[AdLocation.FIRST_ARTICLE] == null) {
                (find(AdLocation.FIRST_ARTICLE, AdPosition.INTERSTITIAL) as Interstitial?)?.let { adItem ->
                    placementStates[AdLocation.FIRST_ARTICLE] = InterstitialCounter(adItem)
                }
            }
        }
    }

    /**
     * Only the first sighting of a title raises articlesShownCount. A repeated title, or a
     * placement with no counter, changes nothing.
     */
    override fun onArticleShown(placement: AdLocation, articleTitle: String) {
        placementStates[placement]?.run {
            with(seenArticles) {
                if (!contains(articleTitle)) {
                    add(articleTitle)
                    ++articlesShownCount
                }
            }
        }
    }

    override fun showInterstitial(context: Context, item: Interstitial, onAdSize: (Int, Int) -> Unit,
                                  onPreLoadAction: () -> Unit, onReadyAction: () -> Unit, onFailAction: () -> Unit) {
        val adRequest = AdManagerAdRequest.Builder().build()
        val loadCallback = object : AdManagerInterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                //log error
                with(Logger2) {
                    tag("Ads")
                    log(loadAdError.toString())
                }
            }

            override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                onReadyAction()
                // Requires the context to be an Activity, otherwise this cast throws
                // ClassCastException. onReadyAction runs before the ad is shown.
                interstitialAd.show(context as Activity)
                // The show count rises only for INTERSTITIAL items whose placement has a counter.
                if (item.format == AdPosition.INTERSTITIAL) {
                    placementStates[item.placement]?.let {
                        ++it.advertisementShowCount
                    }
                }
            }
        }
        // Load an interstitial ad.
        AdManagerInterstitialAd.load(context, item.adUnitId, adRequest, loadCallback)
    }

    override fun createBannerView(context: Context, item: Advertisement, onAdSize: (Int, Int) -> Unit, onPreLoadAction: () -> Unit, onReadyAction: () -> Unit, onFailAction: () -> Unit): View {
        val adView = AdManagerAdView(context)
        adView.adUnitId = item.adUnitId
        // Inline article items get the inline lists, which start with AdSize(300, 250).
        val inlineArticle = item.format == AdPosition.INLINE && item.placement == AdLocation.ARTICLE
        val sizesArray = if (AccountUtils.isTablet()) if (inlineArticle) tabletInlineSizes else tabletBannerSizes
        else if (inlineArticle) phoneInlineSizes else phoneBannerSizes
        // A fresh deque is built per view, so popping never shortens the shared size lists.
        val sizes = ArrayDeque(sizesArray)
        // The listener captures this flag, so a failure after the fallback size has been tried
        // ends the retries.
        var usingFallbackSize = false
        sizes.pop().also { size ->
            adView.setAdSizes(size)
            onAdSize(size.width, size.height)
        }
        adView.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                with(Logger2) {
                    tag("Ads")
                    log(adError.toString())
                }
                // One onFailAction after the fallback fails, with no further retries. Phone
                // banners try AdSize(320, 100), then AdSize(320, 50), then the fallback AdSize(320, 50),
                // then fail.
                if (usingFallbackSize) {
                    onFailAction()
                } else {
                    // On a tablet the order is 728x90, 468x60, 320x100, 320x50, then the fallback
                    // 728x90, and then onFailAction.
                    val newSize = if (!sizes.isEmpty()) {
                        sizes.pop()
                    } else {
                        //try fallback sizes
                        usingFallbackSize = true
                        if (AccountUtils.isTablet()) tabletBannerSize
                        else phoneBannerSize
                    }
                    // onAdSize reports each retried size before the new request, as it did for the
                    // first size.
                    onAdSize(newSize.width, newSize.height)
                    adView.setAdSizes(newSize)
                    adView.loadAd(AdManagerAdRequest.Builder().build())
                }

            }

            override fun onAdLoaded() {
                onReadyAction()
            }
        })
        // onPreLoadAction runs once, before the first request only and not before any retry.
        onPreLoadAction()
        adView.loadAd(AdManagerAdRequest.Builder().build())
        // The view is returned at once, while loading and retries complete through the listener.
        return adView
    }

    /**
     * Example with firstAt 3, interval 5 and maxShows 2. With no shows yet, the result is true
     * only when the count is 3. After one show it is true when (count − 3) % 5 == 0, for example
     * at 8. After two shows it is false. An interval of 0 throws ArithmeticException.
     */
    override fun shouldShowInterstitial(placement: AdLocation): Boolean {
        placementStates[placement]?.run {
            if (advertisementShowCount < interstitialBannerAdItem.maxShows) {
                val firstAt = interstitialBannerAdItem.firstAt
                return if (advertisementShowCount == 0) {
                    articlesShownCount == firstAt
                } else {
                    val interval = interstitialBannerAdItem.interval
                    (articlesShownCount - firstAt) % interval == 0
                }
            }
        }
        // Reached when the placement has no counter or maxShows has been reached.
        return false
    }
}
