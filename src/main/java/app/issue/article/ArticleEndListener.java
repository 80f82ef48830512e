/*
 * Runs when an article element closes and completes the article that ArticleStartListener opened
 * in the shared ArticleState. It copies the blocks the element binders and the picture builder
 * gathered into the article, appends the article to its page and records it by uuid. It then
 * clears every binder, the builder and state.article, so the next article element starts with
 * nothing from this one.
 */
package app.issue.article;

import android.sax.EndElementListener;

import java.util.ArrayList;

import app.issue.Article;
import app.issue.IssueLayout;
import app.issue.Picture;
import app.issue.TextBlock;

/**
 * Finishes the current article: its headings from the element binders, its pictures, and its
 * place on the page and in the layout's uuid map.
 */
public final class ArticleEndListener implements EndElementListener {
    public final ArticleState state;
    public final TextBlock.ElementBinder title;
    public final TextBlock.ElementBinder subtitle;
    public final TextBlock.ElementBinder copyright;
    public final TextBlock.ElementBinder byline;
    public final TextBlock.ElementBinder subsection;
    public final TextBlock.ElementBinder annotation;
    public final Picture.PictureBuilder pictures;
    public final IssueLayout layout;

    public ArticleEndListener(ArticleState state, TextBlock.ElementBinder title, TextBlock.ElementBinder subtitle,
                              TextBlock.ElementBinder copyright, TextBlock.ElementBinder byline,
                              TextBlock.ElementBinder subsection, TextBlock.ElementBinder annotation,
                              Picture.PictureBuilder pictures, IssueLayout layout) {
        this.state = state;
        this.title = title;
        this.subtitle = subtitle;
        this.copyright = copyright;
        this.byline = byline;
        this.subsection = subsection;
        this.annotation = annotation;
        this.pictures = pictures;
        this.layout = layout;
    }

    @Override
    public final void end() {
        Article article = state.article;
        // With no article started, or with this one already finished and cleared below, there is
        // nothing to complete.
        if (article == null) {
            return;
        }
        article.title = title.getBlock();
        article.subtitle = subtitle.getBlock();
        article.copyright = copyright.getBlock();
        article.byline = byline.getBlock();
        TextBlock section = subsection.getBlock();
        // A section taken from the article element's own attribute at start wins over the
        // subsection text block.
        if (section != null && article.section == null) {
            article.section = section.text;
        }
        TextBlock note = annotation.getBlock();
        if (note != null) {
            article.annotation = note.text;
        }
        // A null list means no pictures were collected, and the article's images are left as they
        // were.
        if (pictures.pictures != null) {
            article.images = new ArrayList<Picture>(pictures.pictures);
            // The first picture becomes the preview: with images [a, b] it is a, and an empty list
            // gives null.
            article.previewPicture = article.images.isEmpty() ? null : article.images.get(0);
        }
        if (state.page != null) {
            if (state.page.articles == null) {
                state.page.articles = new ArrayList<>();
            }
            state.page.articles.add(article);
            // The index is the article's 1-based position on its page: the first article added
            // gets 1, the second gets 2.
            article.index = state.page.articles.size();
        }
        // The areas collected while the article's element was open; state.rects is reused.
        article.rects = new ArrayList<>(state.rects);
        // An article without a uuid stays on its page but cannot be found through this map.
        if (article.uuid != null) {
            layout.articlesByUuid.put(article.uuid, article);
        }
        // The binders are shared by all articles, so one article's headings must not carry over.
        title.block = null;
        subtitle.block = null;
        copyright.block = null;
        byline.block = null;
        subsection.block = null;
        annotation.block = null;
        pictures.pictures = null;
        state.article = null;
    }
}
