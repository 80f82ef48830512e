package app.reader.client.core.newsfeed;

import android.view.ViewGroup;

import org.json.JSONObject;

import app.reader.client.core.newsfeed.feed.model.NewsfeedData;
import app.reader.client.core.newsfeed.flow.FlowController;
import app.shared.android.core.reading.SmartFlowView;
import lq.ArticleItem;

/**
 * The news feed's web flow as its screen drives it: the reading flow view plus the feed's own
 * calls, which go to the page as scripts.
 */
public interface NewsfeedWebView extends SmartFlowView {

    FlowController getArticleController();

    default void initController(FlowController.Mode mode, ViewGroup container, ArticleTarget target) {
        setup(mode, container, target);
    }

    /** The page marks the article the reader opened. */
    default void onArticleSelected(ArticleItem item) {
        FlowController controller = getArticleController();
        if (controller != null && item != null) {
            controller.runScript("TextViewAPI.ArticleSelected(" + JSONObject.quote(idOf(item)) + ")");
        }
    }

    default void onArticleUpdated(ArticleItem item, NewsfeedData data) {
        FlowController controller = getArticleController();
        if (controller != null && item != null) {
            controller.runScript("TextViewAPI.ArticleUpdated(" + JSONObject.quote(idOf(item)) + ", " + data + ")");
        }
    }

    static String idOf(ArticleItem item) {
        return item.article == null ? null : item.article.getId();
    }
}
