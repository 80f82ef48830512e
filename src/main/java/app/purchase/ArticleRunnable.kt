/*
 * An RxJava Action that, when run, hands the stored Article to the fragment's handleArticle.
 */
package app.purchase

import app.issue.Article

class ArticleRunnable(
    private val fragment: ContentFragment,
    private val article: Article
) : io.reactivex.functions.Action {

    override fun run() {
        fragment.handleArticle(article)
    }
}
