/*
 * Draws a logo centred on the canvas as a faint watermark. The shared logo is loaded once, when
 * the class is first used, and set to an alpha of 25 out of 255. draw uses customLogo when it is
 * present. It sizes the logo to logoWidth, or to half the canvas width when logoWidth is 0, and
 * scales the height to keep the aspect ratio.
 */
package app.onboarding;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evsanor.arkansas.android.R;

import app.di2.AppContainer;

public final class WatermarkDrawable extends Drawable {
    public static final Drawable logo = AppContainer.getInstance().context.getResources().getDrawable(R.drawable.logotype_stack_transparent).mutate();
    static {
        logo.setAlpha(25);
    }

    public int logoWidth = 0;
    public Drawable customLogo;

    @Override
    public void draw(Canvas canvas) {
        Drawable logotype = customLogo != null ? customLogo : logo;

        // For example, a 1080-wide canvas and a 400x200 logo give a width of 540 and a height of
        // 270, with the left edge at 270.
        int width = logoWidth == 0 ? (int) (canvas.getWidth() / 2.f) : logoWidth;

        // scale the logotype to the width while keeping its aspect ratio
        int height = (int) ((logotype.getIntrinsicHeight() * width) * 1f / logotype.getIntrinsicWidth());

        Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

        int left = (canvas.getWidth() - width) / 2;
        int top = (canvas.getHeight() - height) / 2;

        bounds.left = left;
        bounds.top = top;

        bounds.right = left + width;
        bounds.bottom = top + height;

        logotype.setBounds(bounds);
        logotype.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        if (customLogo == null) {
            // The first alpha change makes a separate copy, so the shared logo keeps its alpha of
            // 25.
            customLogo = logo.getConstantState().newDrawable().mutate();
        }
        customLogo.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
