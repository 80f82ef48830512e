package spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * A rule across a text: the character the span covers is drawn as a thin line of the given
 * width (the text view's), centred on its line.
 */
public final class DividerSpan extends ReplacementSpan {
    private final int width;

    public DividerSpan(int width) {
        this.width = width;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float middle = (top + bottom) / 2f;
        float stroke = paint.getStrokeWidth();
        paint.setStrokeWidth(Math.max(1f, paint.getTextSize() / 16f));
        canvas.drawLine(x, middle, x + width, middle, paint);
        paint.setStrokeWidth(stroke);
    }
}
