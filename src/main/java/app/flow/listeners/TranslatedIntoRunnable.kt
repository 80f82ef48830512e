/*
 * A deferred UI step that shows the translation disclaimer with a translated-into label naming the
 * target language, and lifts the disclaimer above the bottom bar when that bar is visible.
 */
package app.flow.listeners

import android.view.View
import android.widget.TextView
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import language.LanguageModel
import utils.AccountUtils
import java.util.Locale

class TranslatedIntoRunnable(
    private val fragment: FlowFragment,
    private val translation: LanguageModel.ArticleItem,
) : Runnable {

    override fun run() {
        fragment.translationDisclaimer.visibility = View.VISIBLE
        // The language name is built from the item's language code and shown in the default
        // locale; for example, the code fr under an English default becomes French.
        fragment.requireView().findViewById<TextView>(R.id.tv_translated_into).text =
            AppContainer.getInstance().context.getString(
                R.string.translated_into,
                Locale(translation.languageCode).getDisplayLanguage(Locale.getDefault())
            )
        // The disclaimer moves up by the bar height less 4 dp, so it overlaps the bar's top edge;
        // for example, with a 56 px bar and 4 dp equal to 8 px, it rises 48 px, and the bar is set
        // back to its resting offset.
        if (fragment.bottomBar.visibility == View.VISIBLE) {
            fragment.translationDisclaimer.translationY =
                -(fragment.bottomBar.getHeight() - AccountUtils.dpToPx(4)).toFloat()
            fragment.bottomBar.translationY = 0f
        }
    }
}
