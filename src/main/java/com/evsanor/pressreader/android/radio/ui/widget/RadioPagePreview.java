package com.evsanor.pressreader.android.radio.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The radio screen's background: the page the playing article sits on. It stays hidden until its
 * image has something to show.
 */
public class RadioPagePreview extends FrameLayout {

    public final ImageView image;

    /** -1 while no page is shown. */
    public int pageIndex = -1;

    public RadioPagePreview(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
