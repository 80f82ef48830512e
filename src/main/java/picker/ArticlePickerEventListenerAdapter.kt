package picker

import app.tasks.CompletionTask

/** Runs once the picked issue has been opened: the picker is no longer needed. */
class ArticlePickerEventListenerAdapter(private val fragment: ArticlePickerFragment) : CompletionTask {
    override fun run() {
        // State may already be saved when the reader comes up, so a commit-allowing-loss dismiss.
        if (fragment.isAdded) fragment.dismissAllowingStateLoss()
    }
}
