/*
 * Combines three RxJava callback roles in one class, with the constructor's kind and target
 * deciding what each role does. As an observable source it builds comment-thread view holders from
 * a RawCommentsThreadView. As a one-argument consumer it either reports a layout error or reloads
 * bookmarks. As a two-argument consumer it forwards both values to a stored function. Each role
 * casts target without a check, so a target of the wrong type fails with ClassCastException only
 * when that callback runs.
 */
package app.catalog.loader

import android.util.Pair
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import adapters.CommentsAdapter
import app.session3.ArticleEvent
import app.translation.EditBookmarkDialog
import app.ui.ThreadClickListener
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import timber.log.Timber

class CallbackAdapter(private val kind: Int, private val target: Any) :
    ObservableOnSubscribe<Pair<Int, RecyclerView.ViewHolder>>, Consumer<Any>, BiConsumer<Any, Any> {

    // Emits at most ten comment holders, then a "show more" footer or an empty-state holder
    override fun subscribe(emitter: ObservableEmitter<Pair<Int, RecyclerView.ViewHolder>>) {
        val c = target as RawCommentsThreadView
        // The count is capped at ten. With 14 comments, v is 10 and a footer follows at position
        // 10; with 3 comments, three holders come out and no footer.
        val v = c.thread.comments.size.let { if (it > 10) 10 else it }
        if (v != 0) {
            for (it in 0 until v) {
                // View type 0 is cast to the comment holder, and the loop index becomes the
                // holder's position.
                emitter.onNext(Pair(it, c.adapter.onCreateViewHolder(c.commentsContainer, 0) as CommentsAdapter.CommentViewHolder))
                // Disposal stops the loop after the current holder, but the footer check below
                // still runs.
                if (emitter.isDisposed) break
            }
            if (c.thread.comments.size > 10) {
                val vh = c.adapter.onCreateViewHolder(c.commentsContainer, 2) as CommentsAdapter.FooterViewHolder
                // The footer's show_more_comments view gets a ThreadClickListener built with this
                // thread view.
                vh.itemView.findViewById<View>(R.id.show_more_comments).setOnClickListener(ThreadClickListener(1, c))
                // Position 10 sits directly after the last comment holder, which is at index 9.
                emitter.onNext(Pair(10, vh))
            }
        } else {
            // An empty thread yields a single view type 3 footer at position 0 instead of comment
            // holders.
            emitter.onNext(Pair(0, c.adapter.onCreateViewHolder(c.commentsContainer, 3) as CommentsAdapter.FooterViewHolder))
        }
    }

    override fun accept(o: Any) {
        // Kind 0 expects a NewspaperView target and a Throwable; any other kind expects a
        // EditBookmarkDialog.
        when (kind) {
            0 -> {
                val view = target as NewspaperView
                val e = o as Throwable
                // The error goes to the view's layout listener before it is logged.
                view.layoutListener.onError(e)
                // Timber's tag applies only to the next log call on this thread, so it must come
                // right before Timber.e.
                Timber.tag("LoadLayout")
                Timber.e(e)
            }
            else -> {
                val n = target as EditBookmarkDialog
                val h = o as ArticleEvent
                n.loadBookmarks()
            }
        }
    }

    override fun accept(o: Any, o1: Any) {
        // This is an unchecked cast to a two-argument function, and the function's Unit result is
        // discarded.
        val c = target as Function2<Any, Any, Unit>
        c.invoke(o, o1)
    }
}
