/*
 * Routes a click by type. Type 0 dispatches sign-out on a ProfileFragment, and type 1 posts the
 * Bookmarks toolbar action with the tools_bookmark view. Any other type passes target to the
 * ArticleDetailsView title-click handler.
 */
package accountdetails

import android.view.View
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import app.session3.ToolbarItemView

/** Click handler shared by several views; [type] selects how [target] is handled. */
class ToolsClickListener(val type: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        // A target of the wrong class for its type throws ClassCastException only when clicked.
        when (type) {
            0 -> (target as ProfileFragment).dispatch(ProfileEvent.SignOut)
            1 -> {
                val toolbar = target as PageViewToolbar
                PageViewToolbar.postAction(ToolbarItemView.ToolbarItem.Bookmarks, toolbar.findViewById<View>(R.id.tools_bookmark))
            }
            else -> ArticleDetailsView.handleTitleClick(target as ArticleDetailsView)
        }
    }
}
