package app.callbacks

import android.view.View

/**
 * Takes a tap and does nothing with it, so that the views under a covering view (a loading
 * overlay, a card built in code) get none. A holder that acts on the tap sets its own listener
 * over this one.
 */
class OnboardingClickListener : View.OnClickListener {

    override fun onClick(view: View) {
    }
}
