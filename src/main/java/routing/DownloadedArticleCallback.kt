package routing

import androidx.fragment.app.Fragment
import autotranslate.prompt.AutoTranslatePrompt

/**
 * Answer of the auto-translate prompt shown before a downloaded article is reopened in another
 * language: once the reader is done with the prompt, the pending reopen runs, unless the router
 * that asked has left the screen meanwhile.
 */
internal class DownloadedArticleCallback(
    private val callback: Runnable?,
    private val router: Fragment,
) : AutoTranslatePrompt.PromptListener {

    override fun onDone() {
        if (router.isAdded) {
            callback?.run()
        }
    }

    // The limit was reached for the source language: the article stays as it is shown.
    override fun onLimitAccepted() {
    }
}
