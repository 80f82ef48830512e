/*
 * Each get() builds a new FeedSource, taking a request helper from the provider at that moment.
 */
package app.di.factories;

import app.feed.FeedSource;
import javax.inject.Provider;
import um.RequestHelper;

/** Builds the FeedSource over the component's request helper. */
@SuppressWarnings("rawtypes")
public final class SecondProviderFactory implements dagger.internal.Factory<FeedSource> {
    public final Provider requestHelperProvider;

    public SecondProviderFactory(Provider requestHelperProvider) {
        this.requestHelperProvider = requestHelperProvider;
    }

    @Override
    public FeedSource get() {
        // The provider is raw, so its value is cast here, and anything other than a RequestHelper
        // fails at this call.
        return new FeedSource((RequestHelper) requestHelperProvider.get());
    }
}
