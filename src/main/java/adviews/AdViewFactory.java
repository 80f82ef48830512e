package adviews;

import android.content.Context;
import android.view.View;

import adslots.AdLayout;
import advertising.AdvertisementViewBuilder;
import app.ads.Advertisement;
import kotlin.Unit;

/** Makes the banner view of an ad slot with the app's ads view builder. */
public final class AdViewFactory {

    public interface ClickListener {
        void onAdClicked(AdLayout.Slot slot);
    }

    public interface StateListener {
        void onAdStateChanged(AdLayout.Slot slot);
    }

    public final AdvertisementViewBuilder builder;

    public AdViewFactory(AdvertisementViewBuilder builder) {
        this.builder = builder;
    }

    /**
     * The banner view for the slot; onLoaded hears when it has an ad. The click and the two other
     * state listeners are the SDK's to call, where the build has one.
     */
    public View createView(Context context, final AdLayout.Slot slot, ClickListener onClick, final StateListener onLoaded,
                           StateListener onFailed, StateListener onClosed) {
        return builder.createBannerView(context, new Advertisement.Banner(slot.unitId), () -> {
            onLoaded.onAdStateChanged(slot);
            return Unit.INSTANCE;
        });
    }
}
