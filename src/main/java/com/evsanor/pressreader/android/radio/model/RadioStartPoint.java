package com.evsanor.pressreader.android.radio.model;

/** Where playback of an issue begins: an article, or else the first article of a page. */
public final class RadioStartPoint {
    public final String articleId;
    public final int pageIndex;

    public RadioStartPoint(String articleId, int pageIndex) {
        this.articleId = articleId;
        this.pageIndex = pageIndex;
    }
}
