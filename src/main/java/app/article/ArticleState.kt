/*
 * Holds the pager states the view model publishes: Idle at start, the list to page through, and
 * old and new indices after a selection.
 */
package app.article

import app.issue.Article
import mvi.ViewState

sealed interface ArticleState : ViewState {
    object Idle : ArticleState

    data class ArticleLoaded(
        val articles: List<Article>
    ) : ArticleState

    data class ArticlePositionUpdate(
        val oldPosition: Int,
        val newPosition: Int
    ) : ArticleState

    data class ArticleInit(
        val articles: List<Article>
    ) : ArticleState
}
