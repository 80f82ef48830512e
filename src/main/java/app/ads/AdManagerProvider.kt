package app.ads

import aa.d_2
import aa.g_2
import aa.i_2
import adconfig.AdFormat
import adconfig.AdItem
import adconfig.AdPlacement
import advertising.AdvertisementViewBuilder
import android.app.Activity
import android.content.Context
import android.view.View
import app.di2.AppContainer
import ba.a_2
import ba.b_2
import ba.c_2
import ba.f_2
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.internal.ads.gt_2
import com.google.android.gms.internal.ads.ir_2
import com.google.android.gms.internal.ads.tr_2
import com.google.android.gms.internal.ads.tz_2
import ga.s_2
import java.util.ArrayDeque
import logging.Logger2
import utils.AccountUtils

/**
 * Ad Manager network ad integration
 */
class AdManagerProvider : AdvertisementViewBuilder {
    /**
     * Each list is tried in order from its first entry. A failed load moves to the next entry,
     * then to one final fallback.
     */
    val phoneBannerSizes = listOf(g_2(320, 100), g_2(320, 50))
    val tabletBannerSizes = listOf(g_2(728, 90), g_2(468, 60), g_2(320, 100), g_2(320, 50))
    val phoneInlineSizes = listOf(g_2(300, 250), g_2(320, 100), g_2(320, 50))
    val tabletInlineSizes = listOf(g_2(300, 250), g_2(728, 90), g_2(468, 60), g_2(320, 100), g_2(320, 50))

    val phoneBannerSize = g_2(320, 50)

    val tabletBannerSize = g_2(728, 90)


    /**
     * Only ARTICLE and FIRST_ARTICLE can get entries. Other placements never show interstitials,
     * and their shown articles are not counted.
     */
    val placementStates = mutableMapOf<AdPlacement, InterstitialCounter>()

    /**
     * Can be called repeatedly: existing counters are kept, so counts survive re-initialization. A
     * placement with no interstitial config gets no entry.
     */
    override fun initialize() {
        AppContainer.getInstance().settingsHolder.run {
            //initializing ad params of article placement
            if (placementStates[AdPlacement.ARTICLE] == null) {
                (find(AdPlacement.ARTICLE, AdFormat.INTERSTITIAL) as AdItem.InterstitialBannerAdItem?)?.let {
                    placementStates[AdPlacement.ARTICLE] = InterstitialCounter(it)
                }
            }
            //initializing ad params of first article placement
            if (placementStates[AdPlacement.FIRST_ARTICLE] == null) {
                (find(AdPlacement.FIRST_ARTICLE, AdFormat.INTERSTITIAL) as AdItem.InterstitialBannerAdItem?)?.let { adItem ->
                    placementStates[AdPlacement.FIRST_ARTICLE] = InterstitialCounter(adItem)
                }
            }
        }
    }

    /**
     * Each title counts once per placement, so reopening the same article does not advance the
     * count.
     */
    override fun onArticleShown(placement: AdPlacement, articleTitle: String) {
        placementStates[placement]?.run {
            with(seenArticles) {
                if (!contains(articleTitle)) {
                    add(articleTitle)
                    ++articlesShownCount
                }
            }
        }
    }

    override fun showInterstitial(context: Context, item: AdItem.InterstitialBannerAdItem, onAdSize: (Int, Int) -> Unit,
                                  onPreLoadAction: () -> Unit, onReadyAction: () -> Unit, onFailAction: () -> Unit) {
        // A load failure is only logged. onFailAction is not called on this path.
        val adRequest = a_2(a_2.a_3())
        val loadCallback = object : c_2() {
            override fun b(loadAdError: i_2) {
                //log error
                with(Logger2) {
                    tag("Ads")
                    log(loadAdError.toString())
                }
            }

            override fun c(interstitialAd: b_2) {
                onReadyAction()
                // context must be an Activity or this cast throws. onReadyAction runs before the
                // show call.
                interstitialAd.e(context as Activity)
                if (item.format == AdFormat.INTERSTITIAL) {
                    placementStates[item.placement]?.let {
                        ++it.advertisementShowCount
                    }
                }
            }
        }
        // Load an interstitial ad.
        gb.h_2.j(context, "Context cannot be null.")
        val adUnitId = item.adUnitId
        gb.h_2.j(adUnitId, "AdUnitId cannot be null.")
        gb.h_2.d("#008 Must be called on the main UI thread.")
        tr_2.a(context)
        // When both checks read true, the load goes to an executor and this method returns.
        // Otherwise it loads directly below.
        if (gt_2.g.d() as Boolean) {
            val backgroundLoadFlag: ir_2 = tr_2.ka
            if (s_2.d.c.a(backgroundLoadFlag) as Boolean) {
                ka.b_2.a.execute(f_2(context, adUnitId, adRequest, loadCallback))
                return
            }
        }
        tz_2(context, adUnitId).f(adRequest.a, loadCallback)
    }

    override fun createBannerView(context: Context, item: AdItem, onAdSize: (Int, Int) -> Unit, onPreLoadAction: () -> Unit, onReadyAction: () -> Unit, onFailAction: () -> Unit): View {
        val adView = AdManagerAdView(context)
        adView.adUnitId = item.adUnitId
        // Inline lists apply only to INLINE ads in the ARTICLE placement; everything else uses the
        // banner lists.
        val inlineArticle = item.format == AdFormat.INLINE && item.placement == AdPlacement.ARTICLE
        val sizesArray = if (AccountUtils.isTablet()) if (inlineArticle) tabletInlineSizes else tabletBannerSizes
        else if (inlineArticle) phoneInlineSizes else phoneBannerSizes
        val sizes = ArrayDeque(sizesArray)
        var usingFallbackSize = false
        // pop throws on an empty deque. Every list here has entries.
        sizes.pop().also { size ->
            adView.setAdSizes(size)
            onAdSize(size.a, size.b)
        }
        adView.setAdListener(object : d_2() {
            override fun c(adError: i_2) {
                with(Logger2) {
                    tag("Ads")
                    log(adError.toString())
                }
                // One onFailAction after the fallback fails, with no further retries. Phone
                // banners try g_2(320, 100), then g_2(320, 50), then the fallback g_2(320, 50),
                // then fail.
                if (usingFallbackSize) {
                    onFailAction()
                } else {
                    val newSize = if (!sizes.isEmpty()) {
                        sizes.pop()
                    } else {
                        //try fallback sizes
                        usingFallbackSize = true
                        if (AccountUtils.isTablet()) tabletBannerSize
                        else phoneBannerSize
                    }
                    // The new size is reported before reloading, so the caller can resize first.
                    onAdSize(newSize.a, newSize.b)
                    adView.setAdSizes(newSize)
                    adView.b(a_2(a_2.a_3()))
                }

            }

            override fun f() {
                onReadyAction()
            }
        })
        // Called before the first load request is issued.
        onPreLoadAction()
        adView.b(a_2(a_2.a_3()))
        return adView
    }

    /**
     * Example with firstAt 3, interval 5 and maxShows 3: true at article count 3, then 8 and 13,
     * and never after three shows. An interval of 0 makes the modulo throw ArithmeticException.
     */
    override fun shouldShowInterstitial(placement: AdPlacement): Boolean {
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
        return false
    }
}
