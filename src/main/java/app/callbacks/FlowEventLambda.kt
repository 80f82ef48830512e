/*
 * Removes the event bookmark's article from the fragment's adapter by id, then refreshes the
 * fragment state.
 */
package app.callbacks

import readerevents.FlowEvent

internal class FlowEventLambda(private val owner: NativeFlowFragment) : (FlowEvent) -> Unit
{
    override fun invoke(event: FlowEvent)
    {
        val fragment = owner
        fragment.adapter.removeItem(event.bookmark.articleId)
        fragment.refreshState()
    }
}
