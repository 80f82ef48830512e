/*
 * Registers android.sax callbacks under the given pages element, so that one XML pass collects an
 * item's overlays into expunges and saves them when the pages element closes. Two MutableRef
 * holders carry state between the callbacks. A Page start records the page number, an Expunge
 * start builds an entry with that number and makes it current, and each Rect text adds to the
 * current entry.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.Element;

import java.util.ArrayList;

import app.common.MutableRef;
import app.issue.parse.LibraryIssue;

public final class ExpungeParser {

    public final ArrayList<Expunge> expunges = new ArrayList<Expunge>();

    public ExpungeParser(LibraryIssue item, Element articlePages) {

        // define callbacks
        articlePages.setEndElementListener(new ExpungeSaver(this, item));
        final MutableRef
                pageHolder = new MutableRef<Integer>(), // store page number here
                expungeHolder = new MutableRef<Expunge>(); // store expunge here

        final Element pagesElem = articlePages;
        final Element pageElem = pagesElem.getChild("http://tempuri.org/", "Page");
        pageElem.setStartElementListener(new PageNumberListener(pageHolder, 0));
        final Element expungeElem = pageElem.getChild("http://tempuri.org/", "Expunge");
        expungeElem.setStartElementListener(new ExpungeStartListener(this, expungeHolder, item, pageHolder));
        final Element rectElem = expungeElem.getChild("http://tempuri.org/", "Rect");
        rectElem.setEndTextElementListener(new RectTextListener(expungeHolder));
    }

}
