/*
 * No-argument callback that finishes the given article's update in its content fragment.
 */
package app.purchase

import app.issue.Article

class ReloadCollectionAction(private val fragment: ContentFragment,
                             private val item: Article) : kotlin.Function0<Unit> {
    override fun invoke() {
        fragment.finishItemUpdate(item)
    }
}
