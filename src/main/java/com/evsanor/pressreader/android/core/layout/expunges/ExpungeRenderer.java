/*
 * Draws one overlay onto a canvas, mapping its layout-space rectangles to canvas coordinates by
 * multiplying by scale and adding dx and dy. Each visible rectangle is filled, optionally
 * bordered, and given the centred label.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import utils.AccountUtils;
import app.issue.LayoutRect;

import app.di2.AppContainer;

public final class ExpungeRenderer {
    public static void draw(final Expunge expunge, final Canvas canvas, final float dx, final float dy, final float scale) {
        final Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(expunge.fillColor);

        final Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(expunge.borderColor);

        final TextPaint fontPaint = new TextPaint();
        fontPaint.setColor(expunge.fontColor);
        // The requested sp size is fontSize times scale divided by AccountUtils.density; for
        // example fontSize 12, scale 2 and density 2 request 12 sp, which applyDimension converts
        // to pixels using the display metrics.
        fontPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, expunge.fontSize * scale / AccountUtils.density,
                AppContainer.getInstance().context.getResources().getDisplayMetrics()));
        fontPaint.setAntiAlias(true);

        for (LayoutRect rect : expunge.rects) {

            // Rectangles that miss the canvas are skipped; RectF.intersects uses strict
            // comparisons, so one that only touches an edge is skipped too.
            final RectF canvasRectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            final RectF outerRectF = new RectF(rect.left * scale + dx, rect.top * scale + dy, (rect.left + rect.width) * scale + dx, (rect.top + rect.height) * scale + dy);
            if (!RectF.intersects(outerRectF, canvasRectF)) {
                continue;
            }

            if (expunge.borderStyle == Expunge.BorderStyle.Solid) {
                canvas.drawRect(outerRectF, borderPaint);
                // The whole outer rect is first painted in borderColor and then inset by ordinal+1
                // layout units before the fill covers the middle; for example Medium on a rect
                // with left 10 and width 100 fills from 12 to 108 before scaling.
                final int borderSize = expunge.borderThickness.ordinal() + 1;
                outerRectF.set((rect.left + borderSize) * scale + dx, (rect.top + borderSize) * scale + dy,
                        (rect.left + rect.width - borderSize) * scale + dx, (rect.top + rect.height - borderSize) * scale + dy);
            }

            canvas.drawRect(outerRectF, fillPaint);

            if (!TextUtils.isEmpty(expunge.label)) {
                // The label wraps to the width of the filled area and is drawn from its top-left
                // corner between save and restore, so the translation does not carry over to later
                // rectangles.
                StaticLayout staticLayout = new StaticLayout(expunge.label, fontPaint, (int) outerRectF.width(),
                        Layout.Alignment.ALIGN_CENTER, 1, 0, false);

                canvas.save();
                canvas.translate(outerRectF.left, outerRectF.top);
                staticLayout.draw(canvas);
                canvas.restore();
            }
        }
    }
}
