package articleview;

import adslots.AdLayout;
import adviews.AdViewFactory;

/** Ad clicks between the article's paragraphs need nothing from the page: the ad opens its own target. */
public final class AdClickCallback implements AdViewFactory.ClickListener {
    public static final AdClickCallback INSTANCE = new AdClickCallback();

    @Override
    public void onAdClicked(AdLayout.Slot slot) {
    }
}
