package app.issue.page;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import java.util.ArrayList;

import app.issue.IssueLayout;
import app.issue.LayoutRect;
import app.issue.Page;
import app.issue.article.ArticleState;

/**
 * Begins a new page at each page element. Its size comes as width and height attributes, so the
 * bounds read like the page database's "0 0 width height".
 */
public final class PageStartListener implements StartElementListener {
    public final PageSource source;
    public final IssueLayout layout;
    public final ArticleState state;

    /** For a parse that follows pages only (the activation response), not their articles. */
    public PageStartListener(PageSource source, IssueLayout layout) {
        this(source, layout, new ArticleState());
    }

    public PageStartListener(PageSource source, IssueLayout layout, ArticleState state) {
        this.source = source;
        this.layout = layout;
        this.state = state;
    }

    @Override
    public final void start(Attributes attributes) {
        Page page = new Page();
        page.layout = layout;
        page.issue = layout.issue;
        if (source.pages == null) {
            source.pages = new ArrayList<>();
        }
        String number = attributes.getValue("number");
        // Pages without a number are numbered by their position, 1-based.
        page.number = number != null ? Integer.parseInt(number) : source.pages.size() + 1;
        page.title = attributes.getValue("name");
        page.section = attributes.getValue("section");
        String width = attributes.getValue("width");
        String height = attributes.getValue("height");
        if (width != null && height != null) {
            page.bounds = LayoutRect.parse("0 0 " + width + " " + height);
        }
        source.pages.add(page);
        source.current = page;
        state.page = page;
    }
}
