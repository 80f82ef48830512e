package app.client.base.core.ui.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.AccountUtils;

/**
 * Gaps between the cards of a flow list's two-column grid: each card gets half the gap on its
 * sides, so neighbours add up to one gap. With edges, the list's outer sides get the half gap too;
 * without, the cards touch them.
 */
public class ListDecoration extends RecyclerView.ItemDecoration {

    public final boolean edges;
    private final int half = AccountUtils.dpToPx(8) / 2;

    public ListDecoration(boolean edges) {
        this.edges = edges;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int left = half;
        int right = half;
        if (!edges && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams
                && parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spans = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            if (params.getSpanIndex() == 0) {
                left = 0;
            }
            if (params.getSpanIndex() + params.getSpanSize() >= spans) {
                right = 0;
            }
        }
        outRect.set(left, half, right, half);
    }
}
