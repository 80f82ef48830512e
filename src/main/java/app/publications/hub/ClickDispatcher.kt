/*
 * Handles a click by casting target according to kind. A kind of 0 forwards the clicked view to
 * the adapter's more listener, 1 posts a Title toolbar action, and any other value runs the
 * comments view's pending action.
 */
package app.publications.hub

import android.view.View
import app.session3.ToolbarItemView
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView

// One listener class shared by several views; kind selects how target handles the click.
class ClickDispatcher(public val kind: Int, public val target: Any) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        if (kind == 0) {
            val adapter = target as FeaturedPublicationsAdapter
            // view!! throws when onClick receives a null view.
            adapter.moreClickListener?.onMoreClicked(view!!)
            return
        } 
        if (kind == 1) {
            val toolbar = target as PageViewToolbar
            val defaultValue = PageViewToolbar.defaultValue
            toolbar.javaClass
            // The action goes through the static postAction, not through the toolbar held in
            // target.
            PageViewToolbar.postAction(ToolbarItemView.ToolbarItem.Title, null)
            return
        } 
        val commentsView = target as CommentsThreadView
        val runnable = commentsView.pendingAction
        // If schedule returns false, the action runs at once on this call.
        if (!commentsView.schedule(runnable)) runnable.run()
    }
}
