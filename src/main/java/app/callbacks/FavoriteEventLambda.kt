/*
 * Removes the article named by an item-removed event from the fragment's adapter, then refreshes
 * the fragment state.
 */
package app.callbacks

import app.session3.ItemRemovedEvent

class FavoriteEventLambda(private val owner: NativeFlowFragment) : (ItemRemovedEvent) -> Unit
{
    override fun invoke(event: ItemRemovedEvent)
    {
        val fragment = owner
        fragment.adapter.removeItem(event.articleId)
        fragment.refreshState()
    }
}
