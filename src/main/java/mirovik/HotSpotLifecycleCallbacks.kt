package mirovik

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton

/**
 * Follows the location only while the button's activity is in the foreground. Callbacks come for
 * every activity of the application, so each first checks that it is the button's own.
 */
class HotSpotLifecycleCallbacks(private val button: HotSpotFloatingButton) :
    Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {
        if (activity === hostActivity()) {
            AppContainer.getInstance().getHotspotController().unsubscribe()
        }
    }

    /**
     * Also where a location permission answer or a return from the location settings shows up,
     * so the state is checked again here.
     */
    override fun onActivityResumed(activity: Activity) {
        if (activity === hostActivity()) {
            AppContainer.getInstance().getHotspotController().refresh()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    private fun hostActivity(): Activity? {
        var context: Context? = button.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }
}
