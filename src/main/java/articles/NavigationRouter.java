package articles;

import app.di.providers.AppConfiguration;

/**
 * What the reading screens ask before offering translation or listening: the auto-translate rules
 * and the app's configuration.
 */
public final class NavigationRouter {
    public final AppConfiguration settings;
    public final ArticleFilter articleFilter;

    public NavigationRouter(AppConfiguration settings, ArticleFilter articleFilter) {
        this.settings = settings;
        this.articleFilter = articleFilter;
    }

    public AppConfiguration getSettings() {
        return settings;
    }

    public ArticleFilter getArticleFilter() {
        return articleFilter;
    }

    /** The translation callbacks name the same rules this way. */
    public ArticleFilter getTranslationRules() {
        return articleFilter;
    }
}
