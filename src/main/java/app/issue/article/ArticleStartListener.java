package app.issue.article;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import app.issue.Article;
import app.issue.IssueLayout;
import app.issue.Picture;

/**
 * Begins a new article at each article element, on the page being parsed.
 */
public final class ArticleStartListener implements StartElementListener {
    public final ArticleState state;
    public final IssueLayout layout;
    public final Picture.PictureBuilder pictures;

    public ArticleStartListener(ArticleState state, IssueLayout layout, Picture.PictureBuilder pictures) {
        this.state = state;
        this.layout = layout;
        this.pictures = pictures;
    }

    @Override
    public final void start(Attributes attributes) {
        Article article = new Article();
        article.id = attributes.getValue("id");
        article.key = attributes.getValue("key");
        article.uuid = attributes.getValue("uuid");
        article.longKey = attributes.getValue("longKey");
        article.regionId = attributes.getValue("regionId");
        article.section = attributes.getValue("section");
        article.page = state.page;
        // Its pictures are addressed by the issue they are in (Picture.getUrl).
        article.issue = layout.getIssue() != null ? layout.getIssue().getIssue() : null;
        state.article = article;
        state.rects.clear();
        state.crossLinks.clear();
        state.crossLinkRects = null;
        // The article's images are collected afresh and point back at it.
        pictures.issueRef = article;
        pictures.pictures = null;
    }
}
