package com.evsanor.pressreader.android.radio.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.issue.parse.MyLibraryItem;
import cards.ArticleCardBinder;
import radiomodel.RadioData;
import radiomodel.Region2;

/**
 * The radio screen's background: the page the playing article sits on. It stays hidden until its
 * image has something to show.
 */
public class RadioPagePreview extends FrameLayout {

    public final ImageView image;

    /** -1 while no page is shown. */
    public int pageIndex = -1;

    // What the radio's data state hands on with new data: the issue's item and page renderer, and
    // the radio data the regions come from.
    public ArticleCardBinder pdfController;
    public MyLibraryItem libraryItem;
    public RadioData radioItem;

    public RadioPagePreview(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(View.INVISIBLE);
    }

    /** Shows the region's picture from the server; a region without one clears the image. */
    public void bind(Region2 region) {
        if (region.imageUrl == null) {
            image.setImageDrawable(null);
            return;
        }
        Glide.with(this).load(region.imageUrl).into(image);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
