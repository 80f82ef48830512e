package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.issue.Issue;
import app.issue.LayoutRect;
import app.issue.Picture;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The article's pictures under its text, one under the other at the column width; the header
 * picture is left out since the page already shows it. A tap reports the picture to the listener.
 */
public class ArticleImages extends LinearLayout {

    public interface OnImageClickListener {
        void onImageClick(Picture image);
    }

    // Work tied to the shown pictures; the article page clears it when it lets the view go.
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final List<Picture> images = new ArrayList<>();
    public OnImageClickListener listener;

    public ArticleImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public List<Picture> getImages() {
        return new ArrayList<>(images);
    }

    public void show(List<Picture> pictures, Picture headerImage, Issue issue, int width) {
        removeAllViews();
        images.clear();
        if (pictures == null) {
            return;
        }
        for (final Picture picture : pictures) {
            if (picture == null || picture.equals(headerImage)) {
                continue;
            }
            images.add(picture);
            ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // With a known size the height is reserved before the bitmap arrives, so the text does not jump.
            LayoutRect size = picture.rect;
            int height = size != null && size.width > 0 && width > 0 ? width * size.height / size.width : LayoutParams.WRAP_CONTENT;
            addView(imageView, new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, height));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(picture);
                    }
                }
            });
            Glide.with(imageView).load(picture.getUrl()).into(imageView);
        }
        setVisibility(images.isEmpty() ? GONE : VISIBLE);
    }
}
