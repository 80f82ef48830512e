/*
 * On click, shows an alert with an empty title and the translation disclaimer text. The dialog
 * uses the given view's context, and the text comes from the fragment's resources.
 */
package app.flow.listeners

import android.view.View
import app.common.AlertDialogFactory
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment

class TranslationDisclaimerClickListener(
    private val view: View,
    private val fragment: FlowFragment,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val dialogFactory = AppContainer.getInstance().adsFramework
        view.context.let {
            AlertDialogFactory.create(
                it, "", fragment.getString(R.string.translation_disclaimer)
            ).show()
        }
    }
}
