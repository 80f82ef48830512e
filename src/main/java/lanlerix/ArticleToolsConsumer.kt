/*
 * Forwards each value to the handler unchanged; index only picks a branch, and any index other
 * than 0, 1 or 2 first reads ArticleToolsBlock.sharedState.
 */
package lanlerix

import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock

class ArticleToolsConsumer(
    private val index: Int,
    private val handler: (Any?) -> Unit
) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(t: Any?) {
        when (index) {
            0 -> handler(t)
            1 -> handler(t)
            2 -> handler(t)
            else -> {
                // Reading the static field makes sure ArticleToolsBlock is initialized.
                ArticleToolsBlock.sharedState
                handler(t)
            }
        }
    }
}
