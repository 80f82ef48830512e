/*
 * Handles an Expunge start tag. It builds the entry from the tag's attributes and tags it with the
 * item id and the page number PageNumberListener last stored. It then makes the entry current in
 * expungeHolder for the Rect text that follows and appends it to the parser's list.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.StartElementListener;

import app.common.MutableRef;

import org.xml.sax.Attributes;

import app.issue.parse.LibraryIssue;

public final class ExpungeStartListener implements StartElementListener {

    public final ExpungeParser parser;
    public final MutableRef expungeHolder;
    public final LibraryIssue item;
    public final MutableRef pageHolder;

    public ExpungeStartListener(ExpungeParser parser, MutableRef expungeHolder, LibraryIssue item, MutableRef pageHolder) {
        this.parser = parser;
        this.expungeHolder = expungeHolder;
        this.item = item;
        this.pageHolder = pageHolder;
    }

    @Override
    public final void start(Attributes attributes) {
        final Expunge expunge = new Expunge();
        expungeHolder.value = expunge;
        expunge.libraryItemId = item.id;
        // Unboxing throws NullPointerException if no Page start has set the holder yet.
        expunge.pageNumber = (Integer) pageHolder.value;
        expunge.label = attributes.getValue("Label");
        // A missing or non-numeric attribute makes parseInt throw NumberFormatException.
        expunge.labelOrientation = Integer.parseInt(attributes.getValue("LabelOrientation"));
        expunge.fontName = attributes.getValue("FontName");
        expunge.fontSize = Integer.parseInt(attributes.getValue("FontSize"));
        // OR-ing with 0xff000000 forces full alpha; for example 255 (0x0000FF) becomes 0xFF0000FF,
        // which is opaque blue in ARGB.
        expunge.fontColor = Integer.parseInt(attributes.getValue("FontColor")) | 0xff000000;
        // valueOf needs the exact constant name, such as Solid or Thick, and throws
        // IllegalArgumentException for anything else.
        expunge.borderStyle = Expunge.BorderStyle.valueOf(attributes.getValue("BorderStyle"));
        expunge.borderThickness = Expunge.BorderThickness.valueOf(attributes.getValue("BorderThickness"));
        expunge.borderColor = Integer.parseInt(attributes.getValue("BorderColor")) | 0xff000000;
        expunge.fillColor = Integer.parseInt(attributes.getValue("FillColor")) | 0xff000000;
        parser.expunges.add(expunge);
    }
}
