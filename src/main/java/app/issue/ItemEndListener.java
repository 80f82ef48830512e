/*
 * When a picture element closes, attaches the caption and byline blocks collected by the builder's
 * binders to the current picture and appends it to the builder's list.
 */
package app.issue;

import android.sax.EndElementListener;

import java.util.ArrayList;

public final class ItemEndListener implements EndElementListener {
    public final Picture.PictureBuilder builder;

    public ItemEndListener(Picture.PictureBuilder builder2) {
        builder = builder2;
    }

    @Override // android.sax.EndElementListener
    public final void end() {
        Picture.PictureBuilder builder2 = this.builder;
        builder2.picture.caption = builder2.captionText.getBlock();
        Picture picture = builder2.picture;
        TextBlock.ElementBinder elementBinder = builder2.bylineText;
        picture.byline = elementBinder.getBlock();
        // The list is created on the first finished picture.
        if (builder2.pictures == null) {
            builder2.pictures = new ArrayList();
        }
        builder2.pictures.add(builder2.picture);
        // Clearing both binders keeps one picture's caption or byline from carrying over into the
        // next picture.
        builder2.captionText.block = null;
        elementBinder.block = null;
    }
}
