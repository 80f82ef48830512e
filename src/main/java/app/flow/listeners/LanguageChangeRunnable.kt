/*
 * A deferred action that reopens the given article in the flow in the chosen language, keeping the
 * router's current display mode.
 */
package app.flow.listeners

import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import app.issue.Article
import language.LanguageModel

class LanguageChangeRunnable(
    private val router: FlowRouterFragment,
    private val source: Article?,
    private val lang: LanguageModel.ArticleItem,
) : Runnable {

    override fun run() {
        // source is nullable but must be non-null when this runs, or the assertion throws
        // NullPointerException.
        router.openArticleInFlow(
            null,
            source!!,
            lang,
            router.currentMode,
            false
        )
    }
}
