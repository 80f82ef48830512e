/*
 * Places a text bubble next to an anchor and draws its background. show() measures the bubble
 * within safeRect and tries each placement in order: place() builds the candidate rectangle, and
 * overlaps() checks it against the tips already placed. The first candidate that fits sets the
 * arrow flags and the frame margins. onDraw() then paints a rounded body, inset by the arrow size,
 * plus one triangle for each flagged edge. The arrows array and the reused path are the state
 * shared between placing and drawing.
 */
package com.evsanor.pressreader.android.tooltips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import utils.AccountUtils;

/**
 * A tip bubble with a text, placed beside an anchor rectangle of its parent (a FrameLayout) with
 * an arrow pointing at it. A tap hides it.
 */
public class ToolTipView extends FrameLayout {

    /** Where the bubble goes relative to the anchor. */
    public enum Placement {
        Below, Above, Right, Left
    }

    /**
     * In dp, converted once in the constructor. The arrow size is also the body's inset and its
     * corner radius.
     */
    private static final int ARROW_DP = 8;
    private static final int PADDING_DP = 10;

    private final TextView textView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Arrow length in pixels. It sets the width of the margin left for triangles around the body,
     * and the corner radius.
     */
    private final int arrow;
    // Which edges carry an arrow: left, top, right, bottom.
    private final boolean[] arrows = new boolean[4];

    public ToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, and without it no bubble would be painted.
        setWillNotDraw(false);
        arrow = AccountUtils.dpToPx(ARROW_DP);
        // The padding adds the arrow size, so the text stays inside the body, which onDraw insets
        // by arrow on every side.
        int padding = AccountUtils.dpToPx(PADDING_DP) + arrow;
        setPadding(padding, padding, padding, padding);
        paint.setColor(Color.argb(230, 33, 33, 33));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
    }

    public TextView getTextView() {
        return textView;
    }

    public void setArrowVisibility(boolean left, boolean top, boolean right, boolean bottom) {
        arrows[0] = left;
        arrows[1] = top;
        arrows[2] = right;
        arrows[3] = bottom;
        invalidate();
    }

    /**
     * Places the bubble at the first placement that fits inside safeRect without covering a tip
     * already placed (taken, parent coordinates) and adds its own rectangle to taken. Hidden
     * (GONE) when none fits.
     */
    public void show(List<Rect> taken, Rect anchor, Rect safeRect, Placement[] placements) {
        // The bubble may be no larger than safeRect. Math.max keeps an empty or inverted safeRect
        // from giving a negative size.
        measure(MeasureSpec.makeMeasureSpec(Math.max(0, safeRect.width()), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(Math.max(0, safeRect.height()), MeasureSpec.AT_MOST));
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        for (Placement placement : placements) {
            // Example: anchor (100,200,140,240), w=80, h=40, Below gives left=120-40=80 and
            // top=240, so the candidate is Rect(80,240,160,280).
            Rect r = place(placement, anchor, w, h);
            // The candidate must lie wholly inside safeRect and must not intersect any rectangle
            // in taken. Otherwise the next placement is tried.
            if (!safeRect.contains(r) || overlaps(taken, r)) {
                continue;
            }
            // The arrow is on the edge that faces the anchor.
            setArrowVisibility(placement == Placement.Right, placement == Placement.Below,
                    placement == Placement.Left, placement == Placement.Above);
            ViewGroup.LayoutParams params = getLayoutParams();
            // Margins only position the bubble when the parent gave FrameLayout params. Otherwise
            // it still shows and is recorded in taken, where it already stood.
            if (params instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) params;
                frame.gravity = Gravity.TOP | Gravity.LEFT;
                frame.leftMargin = r.left;
                frame.topMargin = r.top;
                setLayoutParams(frame);
            }
            setVisibility(View.VISIBLE);
            // Adding the rectangle lets later show() calls with the same list avoid this bubble,
            // so taken must be mutable.
            taken.add(r);
            return;
        }
        // Reached when no placement fits or placements is empty. taken is left unchanged.
        setVisibility(View.GONE);
    }

    /**
     * Below and Above centre the bubble horizontally on the anchor, while Right and Left centre it
     * vertically. The default branch serves Left.
     */
    private static Rect place(Placement placement, Rect anchor, int w, int h) {
        int left;
        int top;
        switch (placement) {
            case Below:
                left = anchor.centerX() - w / 2;
                top = anchor.bottom;
                break;
            case Above:
                left = anchor.centerX() - w / 2;
                top = anchor.top - h;
                break;
            case Right:
                left = anchor.right;
                top = anchor.centerY() - h / 2;
                break;
            default:
                left = anchor.left - w;
                top = anchor.centerY() - h / 2;
                break;
        }
        return new Rect(left, top, left + w, top + h);
    }

    private static boolean overlaps(List<Rect> taken, Rect r) {
        for (Rect other : taken) {
            // Rect.intersects needs a positive overlap, so bubbles that only share an edge count
            // as free.
            if (Rect.intersects(other, r)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The body leaves an arrow-wide strip on each side, where the triangles are drawn.
        RectF body = new RectF(arrow, arrow, w - arrow, h - arrow);
        float radius = arrow;
        canvas.drawRoundRect(body, radius, radius, paint);
        // The path is reused, so it is reset each frame before the flagged triangles are added. It
        // is then filled once with the body's paint.
        path.reset();
        float cx = w / 2f;
        float cy = h / 2f;
        // Each triangle's tip touches the view edge at that side's midpoint. Its base lies on the
        // body edge, 2×arrow wide.
        if (arrows[0]) triangle(0, cy, arrow, cy - arrow, arrow, cy + arrow);
        if (arrows[1]) triangle(cx, 0, cx - arrow, arrow, cx + arrow, arrow);
        if (arrows[2]) triangle(w, cy, w - arrow, cy - arrow, w - arrow, cy + arrow);
        if (arrows[3]) triangle(cx, h, cx - arrow, h - arrow, cx + arrow, h - arrow);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    /**
     * Appends a closed subpath, so several triangles can share one path.
     */
    private void triangle(float x0, float y0, float x1, float y1, float x2, float y2) {
        path.moveTo(x0, y0);
        path.lineTo(x1, y1);
        path.lineTo(x2, y2);
        path.close();
    }
}
