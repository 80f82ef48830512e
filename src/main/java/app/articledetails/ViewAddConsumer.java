package app.articledetails;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;
import tq.Comment;
import adapters.CommentsAdapter;
import preview.ArticlePreviewUtils;

/**
 * RxJava consumer with two modes chosen at construction. Mode 0 forwards a preview state into a
 * MutableLiveData. Any other mode binds a comment view holder and appends it to a comments thread
 * view. The stored object's type must match the mode, or the cast throws.
 */
public final class ViewAddConsumer implements io.reactivex.functions.Consumer {

    public final int mode;
    public final Object t;

    public ViewAddConsumer(int mode, Object obj) {
        this.mode = mode;
        this.t = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0: {
                ArticlePreviewUtils.State state = (ArticlePreviewUtils.State) obj;
                ((MutableLiveData) this.t).postValue(state);
                return;
            }
            default: {
                RawCommentsThreadView rawCommentsThreadView = (RawCommentsThreadView) this.t;
                Pair pair = (Pair) obj;
                int intValue = ((Integer) pair.first).intValue();
                CommentsAdapter.CommentViewHolder commentViewHolder = (CommentsAdapter.CommentViewHolder) pair.second;
                CommentsAdapter adapter = rawCommentsThreadView.commentsAdapter;
                // A position at or past the adapter's item count yields no item. For example,
                // index 5 with 5 items leaves the holder unbound.
                Comment item = intValue < adapter.items.size() ? adapter.items.get(intValue) : null;
                if (item != null) {
                    commentViewHolder.bind(new CommentsAdapter.CommentItem(item, intValue), adapter);
                }
                // The holder's view is added either way, after binding when an item exists.
                rawCommentsThreadView.commentsContainer.addView(((CommentsAdapter.CommentViewHolder) pair.second).itemView);
                return;
            }
        }
    }
}
