package app.ralraro

import app.homefeed2.SimilarStoriesFeed

/**
 * What the view model tells its fragment.
 */
sealed class Event {
    /** The feed of stories similar to the article is ready to be shown. */
    class DataProviderReady(val dataProvider: SimilarStoriesFeed) : Event()
}
