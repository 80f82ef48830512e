/*
 * Keeps the article and a similar-stories feed for RalraRoFragment, and reports the feed as an
 * event flow. The article must be set before the first onAction, because the feed copies it only
 * when created.
 */
package app.ralraro

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.sendIn
import app.di2.AppContainer
import app.homefeed2.SimilarStoriesFeed
import app.issue.Article
import app.service.createRouterService
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

class RalraRoViewModel : ViewModel() {

    var article: Article? = null
    /**
     * Conflated: only the newest unread event is kept, so sends never wait and older unread events
     * are dropped.
     */
    val events = Channel<Event>(Channel.CONFLATED)
    val eventFlow = events.receiveAsFlow()

    val navigator: navigation.ActivityHelper = AppContainer.getInstance().navigationController

    lateinit var dataProvider: SimilarStoriesFeed

    fun onAction(action: LoadDataAction) {
        // The feed is created once and then handed to the fragment through the event channel
        if (!::dataProvider.isInitialized) {
            dataProvider = SimilarStoriesFeed(createRouterService())
                .apply {
                    article = this@RalraRoViewModel.article
                }
        }
        events.sendIn(viewModelScope, Event.DataProviderReady(dataProvider))
    }
}
