/*
 * Applies a vote result to a whole comments thread: progress is hidden, the first three array
 * entries become the thread's likes, dislikes and user vote, and only the header item at adapter
 * position 0 is redrawn.
 */
package app.comments.handlers;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import model.CommentsThread;
import io.reactivex.functions.Consumer;

public final class CommentsFormatConsumer implements Consumer {

    public final CommentsThreadView view;

    public CommentsFormatConsumer(CommentsThreadView view) {
        this.view = view;
    }

    @Override
    public void accept(Object payload) {
        int[] result = (int[]) payload;

        final CommentsThreadView cmtThread = view;
        cmtThread.hideProgress();

        final CommentsThread model = cmtThread.thread;
        model.likes = result[0];
        model.dislikes = result[1];
        model.userVote = result[2];

        // The thread header sits at position 0.
        RecyclerView.Adapter adapter = cmtThread.recyclerView.getAdapter();
        // Skipped when no adapter is bound or it holds no items, since notifyItemChanged(0) would
        // then point at no item.
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyItemChanged(0);
        }
    }
}
