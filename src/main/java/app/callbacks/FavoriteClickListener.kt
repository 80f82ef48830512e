/*
 * Serves two click handlers chosen by kind, casting ref, owner and view differently in each
 * branch. Kind 0 toggles the favorite flag of the text-flow fragment's catalog entry, caching the
 * entry in a shared ObjectRef. It then swaps the icon and posts a Favorites toolbar event. Any
 * other kind asks an ArticleListener to open comments for the holder's article.
 */
package app.callbacks

import android.view.View
import android.widget.ImageView
import app.articlepreview.ArticleCardViewHolder2
import app.di2.AppContainer
import listeners.ArticleListener
import app.session3.ToolbarItemView
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import tq.Comment
import events.EventBus
import kotlin.jvm.internal.Ref

internal class FavoriteClickListener(private val kind: Int, private val ref: Any, private val owner: Any, private val view: Any?) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        when (kind)
        {
            0 ->
            {
                val ref          = (ref as Ref.ObjectRef<CatalogEntry>)
                val fragment     = owner as TextFlowFragment
                val favoriteIcon = view as ImageView

                // The entry is looked up only once, by the newspaper cid, and kept in ref.element,
                // so later clicks toggle the same object.
                if (ref.element == null)
                {
                    ref.element = AppContainer.getInstance().accountProvider.getCatalogEntry(null, fragment.state.newspaper.cid)
                }

                // If the lookup returned null, the click does nothing.
                ref.element?.let {

                    it.isFavorite = it.isFavorite.not()
                    // The icon follows the new value: true shows the filled white icon and false
                    // the empty one.
                    favoriteIcon.setImageResource(
                            if (it.isFavorite) R.drawable.ic_favorite_white
                            else R.drawable.ic_favorite_empty)

                    // Posted after the toggle, so the event follows the changed flag.
                    EventBus.post(ToolbarItemView(ToolbarItemView.ToolbarItem.Favorites))
                }
            }

            else ->
            {
                val holder   = ref as ArticleCardViewHolder2
                val listener = owner as ArticleListener
                val comment  = view as Comment?

                val item = holder.articleItem

                // A null comment sends a null id. With no item or article, onComment is not
                // called.
                item?.article?.let { listener.onComment(it, if (comment != null) comment.id else null) }
            }
        }
    }
}
