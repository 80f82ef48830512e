package app.issue.article;

import java.util.ArrayList;
import java.util.List;

import app.issue.Article;
import app.issue.LayoutRect;
import app.issue.Link;
import app.issue.Page;

/**
 * The one mutable state every article listener of a layout parse shares. SAX events come in
 * document order, so it always holds the page and the article being parsed.
 */
public final class ArticleState {
    public Page page;
    public Article article;
    // The current article's areas on its page.
    public final List<LayoutRect> rects = new ArrayList<>();
    // Cross links of the current article; the rect listeners fill the last one's rects.
    public final List<Link> crossLinks = new ArrayList<>();
    public List<LayoutRect> crossLinkRects;

    /** Starts a cross link of the given kind; its rects follow as child elements. */
    public void startCrossLink(String type, String target) {
        crossLinkRects = new ArrayList<>();
        crossLinks.add(new Link(type, target == null ? "" : target, crossLinkRects));
    }

    public void addCrossLinkRect(String text) {
        LayoutRect rect = LayoutRect.parse(text);
        // A rect outside a cross link element has no link to belong to.
        if (rect != null && crossLinkRects != null) {
            crossLinkRects.add(rect);
        }
    }
}
