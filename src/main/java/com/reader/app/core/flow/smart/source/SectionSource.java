package com.reader.app.core.flow.smart.source;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import app.client.core.main.reading.flow.sources.FlowDataSource;
import app.homefeed2.CategoryFeedProvider;

/**
 * A section of the feed opened as its own list (top news, readers' choice, a topic or custom
 * section by key). The pages are the category feed's: it pages by its own offset, which follows
 * the rows this list has taken in.
 */
public class SectionSource extends FlowDataSource {
    public final HomeFeedSection section;

    public SectionSource(Service service, HomeFeedSection section, String key) {
        super(service);
        this.section = section;
        this.feed = new CategoryFeedProvider(service, section, key, 20);
    }

    @Override
    public String getTitle() {
        return section.title;
    }
}
