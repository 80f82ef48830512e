package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.waitFor;

import android.view.View;
import android.view.ViewGroup;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.oem.Main;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.di2.AppContainer;
import kotlin.Unit;
import testing.Ui;

/**
 * Ads by their placement rules, with the configured ad units and the Ad Manager SDK stand-in (which
 * never fills an ad): the article screen's banner and first-article interstitial, the banner's
 * size fallback and the interstitial counts.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementTest extends Ui.StandInTest {

    @Before
    public void start() throws Exception {
        System.setProperty("ads.placements", "ARTICLE/BOTTOM=/100/article-banner;"
                + "FIRST_ARTICLE/INTERSTITIAL=/100/first-article,1,2,1;ARTICLE/INTERSTITIAL=/100/article,3,5,3");
    }

    @After
    public void stop() {
        System.clearProperty("ads.placements");
    }

    @Test
    public void openedArticleGetsItsBannerAndFirstArticleInterstitial() throws Exception {
        View root = Ui.openFirstStory(server).getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.banner_holder_bottom) != null
                && ((ViewGroup) root.findViewById(R.id.banner_holder_bottom)).getChildCount() > 0);

        ViewGroup holder = root.findViewById(R.id.banner_holder_bottom);
        AdManagerAdView banner = (AdManagerAdView) holder.getChildAt(0);
        assertEquals("/100/article-banner", banner.getAdUnitId());
        // No ad came (the stand-in has none), so the holder stays hidden.
        assertFalse(holder.isShown());
        // The first article of the pager brings the first-article interstitial: the screen puts up
        // its ad layer for it.
        View adLayer = root.findViewById(R.id.ad_frame_layout);
        assertNotNull(shadowOf(adLayer).getOnTouchListener());
        AdManagerProvider provider = (AdManagerProvider) AppContainer.getInstance().getAdvertisementFramework().get();
        assertEquals(1, provider.getPlacementStates().get(AdLocation.FIRST_ARTICLE).getArticlesShownCount());
    }

    @Test
    public void bannerFallsBackThroughItsSizesThenFailsOnce() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        List<String> sizes = new ArrayList<>();
        int[] failures = {0};
        new AdManagerProvider().createBannerView(main, new Advertisement.Banner("/100/b"),
                (w, h) -> { sizes.add(w + "x" + h); return Unit.INSTANCE; },
                () -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> { failures[0]++; return Unit.INSTANCE; });
        waitFor(() -> failures[0] > 0);
        // A phone tries 320x100, then 320x50, then the fallback 320x50, then gives up.
        assertEquals(Arrays.asList("320x100", "320x50", "320x50"), sizes);
        assertEquals(1, failures[0]);
    }

    @Test
    public void interstitialComesAtFirstAtThenEveryIntervalUpToMaxShows() {
        Robolectric.buildActivity(Main.class).setup();
        AdManagerProvider provider = new AdManagerProvider();
        provider.initialize();
        List<Integer> shownAt = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            provider.onArticleShown(AdLocation.ARTICLE, "article " + i);
            // Reopening an article does not move the count on.
            provider.onArticleShown(AdLocation.ARTICLE, "article " + i);
            if (provider.shouldShowInterstitial(AdLocation.ARTICLE)) {
                shownAt.add(i);
                // As the SDK's load callback does once the ad is shown.
                InterstitialCounter counter = provider.getPlacementStates().get(AdLocation.ARTICLE);
                counter.setAdvertisementShowCount(counter.getAdvertisementShowCount() + 1);
            }
        }
        assertEquals(Arrays.asList(3, 8, 13), shownAt);
        assertFalse(provider.shouldShowInterstitial(AdLocation.HOME));
        AdsRepository ads = new AdsRepository(AppContainer.getInstance().appConfiguration());
        assertNull(ads.getAd(AdLocation.HOME, AdPosition.TOP));
        // An interstitial whose interval is not at least 1 has no rule to come by, so it is not placed.
        System.setProperty("ads.placements", "ARTICLE/INTERSTITIAL=/100/article,3,0,3");
        assertNull(ads.getAd(AdLocation.ARTICLE, AdPosition.INTERSTITIAL));
    }
}
