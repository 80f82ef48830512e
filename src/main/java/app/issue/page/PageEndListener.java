package app.issue.page;

import android.sax.EndElementListener;

import java.util.ArrayList;
import java.util.LinkedList;

import app.common.MutableRef;
import app.issue.Article;
import app.issue.Link;
import app.issue.MediaRegion;
import app.issue.Page;
import app.issue.PageItem;
import app.issue.article.ArticleState;

/**
 * Closes the page being parsed: its media regions join the layout's page items (when they came
 * from the archive rather than from media_content), and the per-page buffers are emptied.
 */
public final class PageEndListener implements EndElementListener {
    public final PageSource source;
    public final Link.LinkBuilder links;
    public final boolean lazyMediaExist;
    public final MutableRef<MediaRegion.ParseState> regions;
    public final ArticleState state;

    public PageEndListener(PageSource source, Link.LinkBuilder links, boolean lazyMediaExist,
                           MutableRef<MediaRegion.ParseState> regions, ArticleState state) {
        this.source = source;
        this.links = links;
        this.lazyMediaExist = lazyMediaExist;
        this.regions = regions;
        this.state = state;
    }

    @Override
    public final void end() {
        Page page = source.current;
        MediaRegion.ParseState parsed = regions.value;
        if (!lazyMediaExist && parsed != null && page != null) {
            if (source.pageItems == null) {
                source.pageItems = new LinkedList<>();
            }
            for (PageItem item : parsed.items) {
                item.pageNumber = page.number;
                source.pageItems.add(item);
            }
        }
        if (parsed != null) {
            parsed.items.clear();
        }
        // The page's links become its tap regions (Url, Email, Phone, or a page of the issue), as
        // the page overlay reads them; a page link keeps the page it leads to in index.
        if (page != null && !links.getLinks().isEmpty()) {
            if (page.regions == null) {
                page.regions = new ArrayList<>();
            }
            for (Link link : links.getLinks()) {
                Article region = new Article();
                region.type = link.getType();
                region.rects = new ArrayList<>(link.getRects());
                region.page = page;
                Integer target = link.getPageNumber();
                if (target != null) {
                    region.index = target;
                } else {
                    region.webUrl = link.getUrl();
                }
                page.regions.add(region);
            }
        }
        // Links belong to one page; the next page starts with none.
        links.getLinks().clear();
        source.current = null;
        state.page = null;
    }
}
