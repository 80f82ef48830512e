/*
 * Handles a click by action code. Code 0 switches a NewspaperViewNavigationPanel out of its mode
 * and reports the text-view toolbar item. Any other code treats mTarget as a NavigationBarButton.
 * That button navigates to its tab's named destination, then fires its own listener and posts a
 * NavigationClickEvent.
 */
package com.evsanor.pressreader.android.newspaperview

import android.view.View
import android.widget.LinearLayout
import com.evsanor.pressreader.android.view.NavigationBarButton
import app.di2.AppContainer
import events.EventBus
import navigation.NavBarProvider
import toolbar.NavigationClickEvent
import app.session3.ToolbarItemView

class NavigationClickListener(val mTarget: LinearLayout, val mAction: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mAction) {
            ACTION_VIEW -> {
                (mTarget as NewspaperViewNavigationPanel).switchMode(false)
                NewspaperViewNavigationPanel.onModeSelected(ToolbarItemView.ToolbarItem.TextView)
            }
            else -> {
                val button = mTarget as NavigationBarButton
                val tab = button.navTab
                // Nothing happens unless the button has a custom listener, is enabled and has a
                // tab.
                if (button.customClickListener != null && button.isEnabled && tab != null) {
                    when (tab) {
                        // The MORE tab skips navigation but still fires the custom listener and
                        // the event below.
                        NavBarProvider.NavTab.MORE -> {
                        }
                        else -> {
                            val nav = button.navBarProvider
                            // Without a provider there is no route name, so only the listener and
                            // event run.
                            if (nav != null) {
                                val navigationName = nav.getName(tab)
                                AppContainer.getInstance().navigationController.navigate(navigationName)
                            }
                        }
                    }
                    //fire click
                    button.customClickListener?.onClick(v)
                    EventBus.post(NavigationClickEvent())
                }
            }
        }
    }

    companion object {
        private val ACTION_VIEW = 0
    }
}
