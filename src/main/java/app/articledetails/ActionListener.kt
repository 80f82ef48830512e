package app.articledetails

import autotranslate.prompt.AutoTranslatePrompt
import com.evsanor.pressreader.android.reading.nativeflow.RalraRoController

/**
 * Answer of the auto-translate prompt shown after the reader picked a language for the article
 * on a reading screen.
 */
internal class ActionListener(private val owner: RalraRoController) : AutoTranslatePrompt.PromptListener {

    // The chosen language is already shown.
    override fun onDone() {
    }

    // The translation limit was reached for the article's language: it is shown as written.
    override fun onLimitAccepted() {
        owner.showArticle(owner.currentArticle)
    }
}
