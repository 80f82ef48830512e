/*
 * Draws a circular action button entirely as a layered background. init reads the colors, the size
 * and an optional tinted icon from XML attributes, derives the button, shadow and total pixel
 * sizes from dimension resources, then calls updateBackground. updateBackground stacks four
 * layers: a size-specific background resource, a pressed/normal state list of filled circles, a
 * bitmap of stroked and gradient-shaded rings, and the icon inset so it sits centred on the
 * circle. onMeasure forces the view to a totalSize square, matching the size of every bitmap
 * drawn. Each icon setter replaces the icon and rebuilds the whole background.
 */
package com.evsanor.pressreader.android.view;

import com.evsanor.arkansas.android.R;
import support.graphics.drawable.tint.helpers.DrawableUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Provides an alternative entry point action. </br></br>
 *
 * You can change button color in Xml:</br>
 * <b>In Xml: </b>fab:fab_colorNormal="color" / fab:fab_colorPressed="color"</br>
 */
public class FloatingActionButton extends AppCompatImageView {

    /**
     * Half-transparent black and white, used as the middle stops of the rim-shading gradients in
     * updateBackground.
     */
    public static final int shadowColor = Color.argb(128, 0, 0, 0);
    public static final int highlightColor = Color.argb(128, 255, 255, 255);

    /**
     * ARGB fill colors of the circle in the default and pressed states; they fall back to the
     * resource colors white and grey_8 when the attributes are absent.
     */
    public int colorNormal, colorPressed;
    /**
     * 0 selects the normal-size dimension and background; any other value selects the mini ones.
     */
    public int size;
    public Drawable icon;
    /**
     * Pixel values from dimension resources; shadowOffset raises the circle inside the square,
     * leaving more shadow room below.
     */
    public float buttonSize, shadowRadius, shadowOffset;
    /**
     * Side of the square view and of every bitmap: buttonSize plus a shadowRadius margin on each
     * side, truncated to int; for example, a 56px button with a 4px shadow radius gives 64.
     */
    public int totalSize;

    public FloatingActionButton(Context context) {
        // Passing null attrs makes init keep the resource defaults.
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Substitutes a transparent drawable and stores it, so the fourth layer in updateBackground is
     * always a real drawable.
     */
    private Drawable getIconDrawable() {
        if (icon == null) {
            icon = new ColorDrawable(Color.TRANSPARENT);
        }

        return icon;
    }

    /**
     * Defaults are set first so a null attribute set or a missing attribute still yields valid
     * colors; the sizes are derived afterwards because size picks the button dimension.
     */
    public void init(Context context, AttributeSet attributeSet) {
        colorNormal = resolveColor(R.color.white);
        colorPressed = resolveColor(R.color.grey_8);
        size = 0; // 0 - normal, 1 - mini

        if (attributeSet != null) {
            TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.FloatingActionButton, 0, 0);
            if (attr != null) {
                try {
                    colorNormal = attr.getColor(R.styleable.FloatingActionButton_fab_colorNormal, resolveColor(R.color.white));
                    colorPressed = attr.getColor(R.styleable.FloatingActionButton_fab_colorPressed, resolveColor(R.color.grey_8));
                    size = attr.getInt(R.styleable.FloatingActionButton_fab_size, size);

                    icon = attr.getDrawable(R.styleable.FloatingActionButton_fab_icon);
                    // The tint applies only when the attribute is present and an icon was given; a
                    // tint color without an icon is ignored.
                    if (attr.hasValue(R.styleable.FloatingActionButton_fab_icon_color)) {
                        int colorTint = attr.getColor(R.styleable.FloatingActionButton_fab_icon_color, 0);
                        if (icon != null) {
                            icon = DrawableUtils.tint(icon, colorTint);
                        }
                    }
                } finally {
                    // Runs in finally so the typed array is recycled even if reading an attribute
                    // throws.
                    attr.recycle();
                }
            }
        }

        buttonSize = getDimen(size == 0 ? R.dimen.fab_size_normal : R.dimen.fab_size_mini);
        shadowRadius = getDimen(R.dimen.fab_shadow_radius);
        shadowOffset = getDimen(R.dimen.fab_shadow_offset);
        totalSize = (int) (buttonSize + shadowRadius*2);

        updateBackground();
    }

    /**
     * getDimension returns the value already converted to pixels for the current display.
     */
    public float getDimen(int resId) {
        return getResources().getDimension(resId);
    }

    /**
     * Updates button's background by size and colors.
     */
    public void updateBackground() {
        // The circle is centred horizontally but shifted up by shadowOffset; with shadowRadius 4
        // and offset 2 it spans y = 2 to 2 + buttonSize.
        float circleInsetHorizontal = shadowRadius;
        float circleInsetVertical = shadowRadius - shadowOffset;
        RectF circleRect = new RectF(circleInsetHorizontal, circleInsetVertical, circleInsetHorizontal + buttonSize, circleInsetVertical + buttonSize);

        int bgResId = size == 0 ? R.drawable.fab_bg_normal : R.drawable.fab_bg_mini;
        Drawable backgroundDrawable = getResources().getDrawable(bgResId);

        // A StateListDrawable uses the first matching entry, and the empty state set matches
        // everything, so the pressed circle must be added first.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, createCircleDrawable(circleRect, colorPressed));
        drawable.addState(new int[]{}, createCircleDrawable(circleRect, colorNormal));

        // Draw shadows
        RectF outerRectFill = new RectF(circleRect.left, circleRect.top, circleRect.right, circleRect.bottom);
        float atts = getDimen(R.dimen.fab_stroke_width);
        // Expanding the rectangle by half the stroke on each side puts the stroke's inner edge on
        // the circle's edge, making a thin ring just outside it.
        outerRectFill.inset(-atts / 2, -atts / 2);

        Bitmap output = Bitmap.createBitmap(totalSize, totalSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setStrokeWidth(atts);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // 0.02 × 255 truncates to 5, a barely visible black outline.
        paint.setAlpha(alphaToInt(.02f));
        canvas.drawOval(outerRectFill, paint);

        // Inset by half a stroke so this ring lies just inside the circle; the
        // transparent-to-black gradient darkens only its lower part, at alpha 10.
        RectF outerRectLight = new RectF(circleRect.left + atts / 2, circleRect.top + atts / 2, circleRect.right - atts / 2, circleRect.bottom - atts / 2);
        paint.setShader(new LinearGradient(outerRectLight.centerX(), outerRectLight.top, outerRectLight.centerX(), outerRectLight.bottom, new int[]{
                            Color.TRANSPARENT,
                            shadowColor,
                            Color.BLACK
                        }, new float[]{
                            0f,
                            .8f,
                            1f
                        }, Shader.TileMode.CLAMP)
        );
        paint.setAlpha(alphaToInt(.04f));
        canvas.drawOval(outerRectLight, paint);

        // The same inset ring again, since the paint is still in stroke style; a white gradient
        // fading downward lightens the upper rim, at alpha 204.
        RectF innerRect = new RectF(circleRect.left + atts / 2, circleRect.top + atts / 2, circleRect.right - atts / 2, circleRect.bottom - atts / 2);
        paint.setShader(new LinearGradient(innerRect.centerX(), innerRect.top, innerRect.centerX(), innerRect.bottom, new int[]{
                            Color.WHITE,
                            highlightColor,
                            Color.TRANSPARENT
                        }, new float[]{
                            0f,
                            .2f,
                            1f
                        }, Shader.TileMode.CLAMP)
        );
        paint.setAlpha(alphaToInt(.8f));
        canvas.drawOval(innerRect, paint);

        Drawable shadowDrawable = new BitmapDrawable(getResources(), output);

        // Array order is draw order: the icon, at index 3, is drawn last, on top.
        Drawable[] layers  = new Drawable[]{
                backgroundDrawable,
                drawable,
                shadowDrawable,
                getIconDrawable()
        };

        LayerDrawable layerDrawable = new LayerDrawable(layers);

        // padding centres the icon in the circle, and the insets shift it up by shadowOffset like
        // the circle; with button 56, icon 24, shadow radius 4 and offset 2, the insets are 20,
        // 18, 20, 22.
        float padding = (buttonSize - getDimen(R.dimen.fab_icon_size)) / 2;
        layerDrawable.setLayerInset(3, (int)(shadowRadius + padding), (int)(shadowRadius - shadowOffset + padding), (int)(shadowRadius + padding), (int)(shadowRadius + shadowOffset + padding));

        setBackground(layerDrawable);
    }

    // Utils

    public final Drawable createCircleDrawable(RectF bounds, int color) {
        // Each circle gets its own full totalSize bitmap so it lines up with the shading bitmap
        // when layered.
        Bitmap fillBitmap = Bitmap.createBitmap(totalSize, totalSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fillBitmap);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(color);
        canvas.drawOval(bounds, paint);
        return new BitmapDrawable(getResources(), fillBitmap);
    }

    public int resolveColor(int id) {
        return getResources().getColor(id);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's constraints are ignored: the view is always measured as a totalSize square,
        // the size of the background bitmaps.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(totalSize, totalSize);
    }

    /**
     * Sets the drawable on the button.
     *
     * @param icon
     *            The drawable to set.
     */
    public void setIconDrawable(Drawable icon) {
        // A null icon becomes transparent via getIconDrawable; every layer bitmap is redrawn.
        this.icon = icon;
        updateBackground();
    }

    /**
     * Sets the drawable on the button from resources.
     *
     * @param resId
     *            The Resource ID to set
     */
    public void setIconDrawable(int resId) {
        // Replaces any tinted icon from XML with the untinted resource drawable.
        this.icon = getResources().getDrawable(resId);
        updateBackground();
    }

    public final int alphaToInt(float alphaPercent) {
        // Scales a 0–1 fraction to 0–255 by truncation, e.g. 0.8 gives 204.
        return (int) (alphaPercent * 255);
    }
}
