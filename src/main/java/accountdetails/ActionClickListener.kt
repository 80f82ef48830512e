/*
 * Routes a view click by the integer type given at construction. Each of types 0 to 3 casts target
 * to one fixed class, and any other type calls target as a no-argument function. A type paired
 * with a target of the wrong class throws ClassCastException only when the view is clicked.
 */
package accountdetails

import android.view.View
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import navigation.ActivityHelper
import predicates.PredicatesFragment
import app.di2.AppContainer
import app.session3.ToolbarItemView

/** Click handler shared by several views; [type] selects how [target] is handled. */
class ActionClickListener(val type: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> (target as ProfileFragment).dispatch(ProfileEvent.EditProfile)
            1 -> {
                val toolbar = target as PageViewToolbar
                // Posts the More item together with the toolbar's tools_more child view.
                PageViewToolbar.postAction(ToolbarItemView.ToolbarItem.More, toolbar.findViewById<View>(R.id.tools_more))
            }
            2 -> {
                val predicatesFragment = target as PredicatesFragment
                // Login opens only when auth is enabled in the configuration; otherwise this click
                // does nothing.
                if (AppContainer.getInstance().configuration.authConfig.enabled) {
                    AppContainer.getInstance().pageController.openLogin(ActivityHelper.getMainRouter(predicatesFragment.activity), null)
                    val dialogRouter = predicatesFragment.dialogRouter
                    // Dialogs are closed after login is requested; a null router skips this step.
                    dialogRouter?.closeDialogs()
                }
            }
            3 -> {
                val articleDetailsView = target as ArticleDetailsView
                val listener = articleDetailsView.listener
                // With no listener set, the close click is ignored.
                listener?.onCloseClicked()
            }
            else -> (target as Function0<*>).invoke()
        }
    }
}
