package app.client.base.core.services.topics;

import app.di2.AppContainer;
import io.reactivex.Completable;

/**
 * The top news list tells the app's analytics which topic the reader stopped at; the report runs
 * when subscribed and never fails the list.
 */
public final class TopicRequests {

    private TopicRequests() {
    }

    public static Completable forTopic(String topicId) {
        return Completable.fromAction(() ->
                AppContainer.instance.getReadingTracker().trackEvent("Topnews", "Topic", topicId, 0))
                .onErrorComplete();
    }
}
