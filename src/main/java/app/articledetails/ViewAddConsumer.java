package app.articledetails;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import app.homefeed.CommentViewBinder;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;
import tq.Comment;
import comments.CommentsAdapter;
import preview.ArticlePreviewUtils;

public final class ViewAddConsumer implements io.reactivex.functions.Consumer {

    public final int mode;
    public final Object t;

    public ViewAddConsumer(int mode, Object obj) {
        this.mode = mode;
        this.t = obj;
    }

    @Override
    public final void accept(Object obj) {
        // Mode 0 forwards a preview state to the live data in t. Other modes add one comment view
        // to a RawCommentsThreadView.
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
                CommentViewBinder.ViewHolder commentViewHolder = (CommentViewBinder.ViewHolder) pair.second;
                CommentsAdapter adapter = rawCommentsThreadView.adapter;
                // An index at or past the end of the list leaves the holder unbound, but its view
                // is still added.
                Comment item = intValue < adapter.items.size() ? adapter.items.get(intValue) : null;
                if (item != null) {
                    commentViewHolder.bind(intValue, item, rawCommentsThreadView.article, rawCommentsThreadView.actionListener);
                }
                rawCommentsThreadView.commentsLayout.addView(((CommentViewBinder.ViewHolder) pair.second).itemView);
                return;
            }
        }
    }
}
