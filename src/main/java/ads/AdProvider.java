package ads;

import adevents.ArticleViewEvent;

/** The ads SDK's side of targeting: it hears what the reader views. */
public interface AdProvider {
    void onArticleViewed(ArticleViewEvent event);
}
