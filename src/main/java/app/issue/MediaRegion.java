package app.issue;

import android.sax.Element;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media regions of the page being parsed (page/mediaRegions/mediaRegion), read when the
 * issue's media_content folder is not there yet. PageEndListener takes them over at page end.
 */
public final class MediaRegion {

    private MediaRegion() {
    }

    public static final class ParseState {
        // The issue archive the regions' media are packed in.
        public final File archive;
        public final List<PageItem> items = new ArrayList<>();
        public PageItem item;

        public ParseState(File archive, Element region) {
            this.archive = archive;
            region.setStartElementListener(attributes -> {
                item = new PageItem();
                item.xmlPrefix = attributes.getValue("id");
                String type = attributes.getValue("type");
                if (type != null) {
                    for (PageItem.MediaType mediaType : PageItem.MediaType.values()) {
                        if (mediaType.name().equalsIgnoreCase(type)) {
                            item.mediaType = mediaType;
                        }
                    }
                }
                item.thumbnail = attributes.getValue("thumbnail");
                item.videoUrl = attributes.getValue("videoUrl");
                item.webViewUrl = attributes.getValue("webViewUrl");
            });
            region.getChild("rect").setEndTextElementListener(body -> {
                if (item != null) {
                    item.layout = LayoutRect.parse(body);
                }
            });
            region.setEndElementListener(() -> {
                // A region without an area cannot be placed on the page.
                if (item != null && item.layout != null) {
                    items.add(item);
                }
                item = null;
            });
        }
    }
}
