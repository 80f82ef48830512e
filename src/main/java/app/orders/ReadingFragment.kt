/*
 * Inflates the landing layout, puts the configured app name in its title, and wires its two
 * buttons to the shared activity helper, each handing over this screen's router so the next screen
 * opens on it.
 */
package app.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import reader.BaseFragment

/**
 * The landing page shown before sign-in when the configuration asks for one: start reading (the
 * home screen) or sign in.
 */
class ReadingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reading, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One helper, fetched when the view is created, serves both buttons.
        val navigation = AppContainer.getInstance().activityHelper
        view.findViewById<TextView>(R.id.reading_app_name).text = AppContainer.getInstance().appConfiguration.appName
        // routerFragment is read when the button is tapped, not when the listener is set.
        view.findViewById<View>(R.id.reading_browse).setOnClickListener { navigation.openHome(routerFragment) }
        view.findViewById<View>(R.id.reading_sign_in).setOnClickListener { navigation.openSignIn(routerFragment) }
    }
}
