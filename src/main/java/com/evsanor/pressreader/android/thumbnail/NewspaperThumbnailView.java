package com.evsanor.pressreader.android.thumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import app.thumbnails.NewspaperThumbnailSource;

/**
 * A newspaper issue's first page at a size the card works out; the image comes from a
 * thumbnail source, which builds the request for that size.
 */
public class NewspaperThumbnailView extends AppCompatImageView {

    public NewspaperThumbnailSource source;

    public NewspaperThumbnailView(Context context) {
        super(context);
    }

    public NewspaperThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Sizes the view to width x height pixels and loads the source's page into it. */
    public void setThumbnail(int width, int height, NewspaperThumbnailSource source) {
        clear();
        this.source = source;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        source.getImageRequest(this).into(this);
    }

    public void clear() {
        source = null;
        Glide.with(this).clear(this);
        setImageDrawable(null);
    }
}
