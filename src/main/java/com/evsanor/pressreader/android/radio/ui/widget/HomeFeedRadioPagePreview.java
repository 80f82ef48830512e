package com.evsanor.pressreader.android.radio.ui.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * The preview for radio started from the home feed: its articles come from many issues, so the
 * whole page is fitted in rather than cropped to the article.
 */
public class HomeFeedRadioPagePreview extends RadioPagePreview {

    public HomeFeedRadioPagePreview(Context context) {
        super(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
