/*
 * Integer rectangle held as left, top, width and height. It can be built directly, from a RectF,
 * or from a string of four space-separated values. It converts to an Android Rect or to a RectF
 * scaled by a zoom factor, and it compares and hashes by all four fields.
 */
package app.issue;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

public final class LayoutRect {
    public int left;
    public int top;
    public int width;
    public int height;

    public LayoutRect() {
    }

    public LayoutRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public LayoutRect(RectF rect) {
        left = (int) rect.left;
        top = (int) rect.top;
        width = (int) rect.width();
        height = (int) rect.height();
    }

    /**
     * Returns null instead of throwing when the string is null or has fewer than four
     * space-separated parts. Extra parts are ignored, and each value goes through parseCoordinate,
     * so "10 20 30.5 40" gives a width of 30.
     */
    public static LayoutRect parse(String rectXml) {
        try {
            LayoutRect rectBinding = new LayoutRect();
            String[] parts = rectXml.split(" ");
            String left = parts[0];
            String top = parts[1];
            String width = parts[2];
            String height = parts[3];

            rectBinding.left = parseCoordinate(left);
            rectBinding.top = parseCoordinate(top);
            rectBinding.width = parseCoordinate(width);
            rectBinding.height = parseCoordinate(height);

            return rectBinding;
        } catch (Exception ignored) {
        }

        return null;
    }

    public static int parseCoordinate(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        // Whole numbers try Integer.parseInt first. If that fails, as "3000000000" does by
        // overflowing int, control falls to the float path, whose cast clamps the value to
        // Integer.MAX_VALUE.
        if (!value.contains(",") && !value.contains(".")) {
            try {
                return Integer.parseInt(value);
            } catch (Throwable ignored) {
            }
        }
        try {
            // Decimals are truncated toward zero, so "12.7" becomes 12 and "-3.9" becomes -3. Text
            // that Float rejects, such as "1,5", yields 0.
            return (int) Float.parseFloat(value);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Turns width and height into right and bottom edges: left 10 with width 20 gives right 30.
     */
    public final Rect toRect() {
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * Every edge is multiplied by zoom, so left 10 and width 20 at zoom 2 span 20 to 60.
     */
    public final RectF toRectF(float zoom) {
        return new RectF(left * zoom, top * zoom, (left + width) * zoom, (top + height) * zoom);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LayoutRect rectBinding = (LayoutRect) o;

        if (left != rectBinding.left) return false;
        if (top != rectBinding.top) return false;
        if (width != rectBinding.width) return false;
        return height == rectBinding.height;
    }

    @Override
    public final int hashCode() {
        int result = left;
        result = 31 * result + top;
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
