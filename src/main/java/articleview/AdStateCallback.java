package articleview;

import adslots.AdLayout;
import adviews.AdViewFactory;

/** The article page keeps an ad's container whatever the ad does; the banner view shows or hides itself. */
public final class AdStateCallback implements AdViewFactory.StateListener {
    public static final AdStateCallback INSTANCE = new AdStateCallback();

    @Override
    public void onAdStateChanged(AdLayout.Slot slot) {
    }
}
