/*
 * Dispatches a click by kind: back navigation on a ProfileFragment, a page mode toolbar action,
 * the tools block menu, or the translation disclaimer dialog.
 */
package accountdetails

import android.view.View
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import hs.TranslationSettingsFragment
import app.session3.ToolbarItemView

class ToolbarClickListener2(val kind: Int, val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val fragment = target as ProfileFragment
                fragment.activity?.onBackPressed()
            }
            1 -> {
                // Unlike the page slider action in NavigationClickListener, this posts PageMode
                // with no view attached.
                target as PageViewToolbar
                PageViewToolbar.postAction(ToolbarItemView.ToolbarItem.PageMode, null)
            }
            2 -> {
                val listener = target as ArticleToolsBlock.Listener
                listener.onMenuClicked(view)
            }
            else -> {
                // The title and message come from string resources and are shown together in one
                // alert dialog.
                val fragment = target as TranslationSettingsFragment
                val title = fragment.getString(R.string.translation_disclaimer_title)
                val message = fragment.getString(R.string.translation_disclaimer)
                fragment.showAlertDialog(title, message)
            }
        }
    }
}
