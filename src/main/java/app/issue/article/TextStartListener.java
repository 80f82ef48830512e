package app.issue.article;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import app.issue.TextBlock;

/**
 * Each text element of an article opens a text block; its words come later from the archive's
 * article JSON (Article.loadFromZip), which replaces the blocks.
 */
public final class TextStartListener implements StartElementListener {
    public final ArticleState state;

    public TextStartListener(ArticleState state) {
        this.state = state;
    }

    @Override
    public final void start(Attributes attributes) {
        if (state.article == null) {
            return;
        }
        TextBlock block = new TextBlock();
        String type = attributes.getValue("type");
        if (type != null) {
            try {
                block.type = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                // A non-numeric type keeps the plain paragraph type 0.
            }
        }
        state.article.textBlocks.add(block);
    }
}
