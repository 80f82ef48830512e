/*
 * Draws a light grey line across each visible home feed row whose article's section differs from
 * the row above it, marking where one topic gives way to the next; onDraw walks the attached
 * children and compares each row's section with the one at the previous adapter position through
 * sectionOf.
 */
package app.client.base.core.reading.flow.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.homefeed.HomeFeedAdapter;
import lq.Article;
import utils.AccountUtils;

/**
 * The top news list runs its topics one after another: a thin line marks where the next topic
 * starts (the first row whose section differs from the row before it).
 */
public class TopNewsDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public TopNewsDecoration() {
        paint.setColor(Color.LTGRAY);
        // Never thinner than one pixel, whatever the dp conversion yields.
        paint.setStrokeWidth(Math.max(1, AccountUtils.dpToPx(1)));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof HomeFeedAdapter)) {
            return;
        }
        HomeFeedAdapter adapter = (HomeFeedAdapter) parent.getAdapter();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Position 0 has no row above it to compare with, and a child with no adapter position
            // (-1) or one past the adapter's end is skipped.
            if (position <= 0 || position >= adapter.getItemCount()) {
                continue;
            }
            String section = sectionOf(adapter, position);
            // A row without an article gets no line, while a row with a section under one without
            // gets a line.
            if (section != null && !section.equals(sectionOf(adapter, position - 1))) {
                // Centres the stroke on the child's top edge: a 3 px stroke is drawn 1.5 px above
                // it.
                float y = child.getTop() - paint.getStrokeWidth() / 2;
                canvas.drawLine(parent.getPaddingLeft(), y, parent.getWidth() - parent.getPaddingRight(), y, paint);
            }
        }
    }

    private static String sectionOf(HomeFeedAdapter adapter, int position) {
        Article row = adapter.getItemAt(position).getItem();
        return row == null ? null : row.getSectionId();
    }
}
