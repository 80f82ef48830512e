/*
 * Routes a click by type. Type 0 opens the store from the profile screen, using the ProfileState
 * passed as argument. Any other type hands target and argument to
 * ArticleToolsBlock.notifyListener, and argument may be null there.
 */
package accountdetails

import android.os.Bundle
import android.view.View
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock

/** Click handler shared by several views; [type] selects how [target] and [argument] are handled. */
class StateClickListener(val type: Int, val target: Any, val argument: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val profileFragment = target as ProfileFragment
                val profileState = argument as ProfileState
                // Nothing opens while the fragment is finishing.
                if (!profileFragment.isFinishing()) {
                    val bundle = Bundle()
                    val service = profileState.service
                    if (service.hasCustomServer) {
                        // A server URL is added to the bundle only for a custom server; otherwise
                        // the key is absent.
                        bundle.putString("SERVER_URL", service.serverUrl)
                    }
                    bundle.putBoolean("toLocalStore", true)
                    profileFragment.pageController.openStore(profileFragment.dialogRouter, bundle, -1)
                }
            }
            else -> ArticleToolsBlock.notifyListener(target as ArticleToolsBlock, argument as ArticleToolsBlock.Listener?)
        }
    }
}
