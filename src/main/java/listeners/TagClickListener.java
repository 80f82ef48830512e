package listeners;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel;
import com.google.gson.JsonObject;

/**
 * A tap on one of the article's tags opens the feed section of that tag, the way a hashtag is
 * opened (the page's listener routes it).
 */
public final class TagClickListener implements TagsPanel.OnTagClickListener {
    public final ArticleDetailsView view;

    public TagClickListener(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public void onTagClick(String tag) {
        if (view.listener == null || tag == null) {
            return;
        }
        // A section is read from its feed JSON; a tag's section is named and identified by the tag.
        JsonObject section = new JsonObject();
        section.addProperty("id", tag);
        section.addProperty("title", tag);
        view.listener.onHashtagSelected(new HomeFeedSection(section));
    }
}
