package app.client.android.base.widgets.snap;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Scroll listener over a pager whose snap helper aligns one item on screen: once a scroll settles
 * on another item than the one aligned before, the listener hears both positions.
 */
public class AlignedSnapHelper extends RecyclerView.OnScrollListener {

    public interface OnPageChangeListener {
        void onPageChanged(int fromPosition, int toPosition);
    }

    private final SnapHelper snapHelper;
    private final RecyclerView.Adapter adapter;
    private final OnPageChangeListener listener;
    private int position;

    public AlignedSnapHelper(SnapHelper snapHelper, int startPosition, RecyclerView.Adapter adapter,
                             OnPageChangeListener listener) {
        this.snapHelper = snapHelper;
        this.position = startPosition;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View snapped = layoutManager == null ? null : snapHelper.findSnapView(layoutManager);
        if (snapped == null) {
            return;
        }
        int snappedPosition = layoutManager.getPosition(snapped);
        // A position the adapter no longer has (items removed mid-scroll) is no page to report.
        if (snappedPosition == RecyclerView.NO_POSITION || snappedPosition >= adapter.getItemCount()
                || snappedPosition == position) {
            return;
        }
        int from = position;
        position = snappedPosition;
        listener.onPageChanged(from, snappedPosition);
    }
}
