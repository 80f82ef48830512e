package app.mapping;

import app.api.OnlineTokenProvider;
import app.content.ArticleService;
import featured.remote.FeaturedContentRemoteDataSource;
import javax.inject.Provider;

/**
 * Builds a new FeaturedContentRemoteDataSource per get(), for the graph's FeaturedContentFactory:
 * article requests go through the ArticleService, authorised with the online token.
 */
@SuppressWarnings("rawtypes")
public final class ArticleMapperFactory implements dagger.internal.Factory<FeaturedContentRemoteDataSource> {
    public final Provider articleServiceProvider;
    public final Provider tokenProvider;

    public ArticleMapperFactory(Provider articleServiceProvider, Provider tokenProvider) {
        this.articleServiceProvider = articleServiceProvider;
        this.tokenProvider = tokenProvider;
    }

    @Override
    public FeaturedContentRemoteDataSource get() {
        return new FeaturedContentRemoteDataSource((ArticleService) articleServiceProvider.get(),
                (OnlineTokenProvider) tokenProvider.get());
    }
}
