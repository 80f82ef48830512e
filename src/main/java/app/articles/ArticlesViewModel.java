package app.articles;

import androidx.lifecycle.ViewModel;

/**
 * The articles screen's view-model key; the graph maps it to app.feed.flow.ArticleRepositoryFactory,
 * whose product (ArticleRepository, from the books and reader services) is the model itself.
 */
public class ArticlesViewModel extends ViewModel {
}
