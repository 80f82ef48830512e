package app.flow.listeners

import android.view.View

/**
 * Set on the flow's root and empty placeholder so taps there are consumed instead of falling
 * through to the views underneath.
 */
class NoopClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
    }
}
