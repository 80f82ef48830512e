/*
 * Circular button painted beneath its image: a translucent ring that grows while pressed, a filled
 * circle, and a 1dp outline. onSizeChanged derives the centre and radii from the view size,
 * setColor derives a slightly lighter pressed fill, and setPressed swaps the fill color and
 * animates animationProgress. The ObjectAnimator drives that property by name through
 * setAnimationProgress, which invalidates on every frame. init creates the paints and the
 * animator, so the drawing and press handling depend on it having run.
 */
package com.evsanor.pressreader.android.view;

import com.evsanor.arkansas.android.R;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

public class OvalButton extends AppCompatImageView {

    /**
     * Drives the "animationProgress" property by name, so the getter and setter names must keep
     * matching that string.
     */
    public ObjectAnimator progressAnimator;
    public Paint fillPaint;
    public Paint strokePaint;
    public Paint pressedRingPaint;

    /**
     * radius is half the smaller side; innerRadius is the resting radius of the pressed ring, to
     * which animationProgress is added.
     */
    public int radius;
    public int color = Color.BLACK;
    public int innerRadius;
    public int centerX;
    public int centerY;
    public int pressedColor;
    public int pressedRingWidth;
    public float animationProgress;

    public OvalButton(Context context) {
        super(context);
        init(context, null);
    }

    public OvalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OvalButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        setFocusable(true);

        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));

        pressedRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressedRingPaint.setStyle(Paint.Style.STROKE);

        // Default ring width of 4dp in pixels, truncated.
        pressedRingWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OvalButton);
            // getDimension returns pixels, so an XML value replaces the default directly.
            pressedRingWidth = (int)ta.getDimension(R.styleable.OvalButton_btn_pressedRingWidth, pressedRingWidth);
            ta.recycle();
        }
        // Sets all three paint colors; the ring's stroke width is applied after the attribute has
        // been read.
        setColor(Color.BLACK);
        pressedRingPaint.setStrokeWidth(pressedRingWidth);

        int shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Both values are zero, so the animator is only a holder; setPressed supplies the real
        // start and end values before each run.
        progressAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0f, 0f);
        progressAnimator.setDuration(shortAnimationDuration);
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The ring is drawn first so the fill covers it at rest; with a 100px view and 4px width
        // the ring spans 42–46 under the 46px fill, and at full progress it spans 46–50, just
        // visible.
        canvas.drawCircle(centerX, centerY, innerRadius + animationProgress, pressedRingPaint);

        canvas.drawCircle(centerX, centerY, radius - pressedRingWidth, fillPaint);
        canvas.drawCircle(centerX, centerY, radius - pressedRingWidth, strokePaint);

        // The image is drawn last, on top of the circles.
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        radius = Math.min(w, h) / 2;
        // The ring's resting centre sits one and a half widths inside the edge, e.g. 50 − 4 − 2 =
        // 44.
        innerRadius = radius - pressedRingWidth - pressedRingWidth / 2;
    }

    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    public void setBorderColor(int color) {
        strokePaint.setColor(color);
        // The alpha is set after the color because setColor also replaces the alpha.
        pressedRingPaint.setColor(color); pressedRingPaint.setAlpha(75);
    }

    public void setColor(int color) {
        this.color = color;
        // Each RGB channel is raised by 10 and capped at 255, while alpha is unchanged; black
        // becomes (10, 10, 10).
        pressedColor = Color.argb(Math.min(255, Color.alpha(color)),
                Math.min(255, Color.red(color) + 10),
                Math.min(255, Color.green(color) + 10),
                Math.min(255, Color.blue(color) + 10));

        fillPaint.setColor(this.color);
        strokePaint.setColor(this.color);
        pressedRingPaint.setColor(this.color); pressedRingPaint.setAlpha(75);

        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        // Guards against the paint not existing yet.
        if (fillPaint != null) {
            fillPaint.setColor(pressed ? pressedColor : color);
        }

        if (pressed) {
            // Pressing grows the ring from its current size, so an interrupted release continues
            // smoothly. Releasing likewise shrinks from the current size.
            progressAnimator.setFloatValues(animationProgress, pressedRingWidth);
            progressAnimator.start();
        } else {
            progressAnimator.setFloatValues(animationProgress, 0f);
            progressAnimator.start();
        }
    }
}
