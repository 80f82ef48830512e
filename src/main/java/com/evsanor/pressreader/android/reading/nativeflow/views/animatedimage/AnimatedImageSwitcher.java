package com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Two stacked images for a cover: a new picture fades in over the previous one. setDrawable
 * puts the picture in place at once; setDrawableAnimated keeps the previous one behind and
 * starts the fade.
 */
public class AnimatedImageSwitcher extends FrameLayout {

    private final ImageView backgroundImage;
    private final ImageView foregroundImage;
    // Fades the foreground image in; started again for each animated change.
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public AnimatedImageSwitcher(Context context) {
        this(context, null);
    }

    public AnimatedImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundImage = createImage(context);
        foregroundImage = createImage(context);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> foregroundImage.setAlpha((Float) animation.getAnimatedValue()));
    }

    private ImageView createImage(Context context) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return image;
    }

    public ImageView getBackgroundImage() {
        return backgroundImage;
    }

    public ImageView getForegroundImage() {
        return foregroundImage;
    }

    public void setDrawable(Drawable drawable) {
        animator.cancel();
        backgroundImage.setImageDrawable(null);
        foregroundImage.setImageDrawable(drawable);
        foregroundImage.setAlpha(1f);
    }

    public void setDrawableAnimated(Drawable drawable) {
        animator.cancel();
        backgroundImage.setImageDrawable(foregroundImage.getDrawable());
        foregroundImage.setAlpha(0f);
        foregroundImage.setImageDrawable(drawable);
        animator.start();
    }
}
