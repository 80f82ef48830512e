/*
 * On a click, asks the app container's activity helper to open home using the owner fragment's
 * main router.
 */
package app.callbacks

import android.view.View
import navigation.ActivityHelper
import app.di2.AppContainer

internal class MainRouterClickListener(private val owner: NativeFlowFragment) : View.OnClickListener
{
    override fun onClick(v: android.view.View)
    {
        AppContainer.getInstance().activityHelper.openHome(owner.mainRouter)
    }
}
