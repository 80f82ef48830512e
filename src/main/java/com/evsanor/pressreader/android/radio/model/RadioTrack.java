package com.evsanor.pressreader.android.radio.model;

import android.graphics.Bitmap;

/** One item the radio plays: an article's text read aloud, or an audio file when uri is set. */
public final class RadioTrack {
    public String id;
    /** Audio to play instead of speech; null for text read by the speech engine. */
    public String uri;
    public String title;
    public String artist;
    public String album;
    public Bitmap art;
    /** What the speech engine reads. */
    public String text;
    public String language;
    /** The issue the article belongs to (cid followed by yyyyMMdd), which a purchase buys; null for none. */
    public String issueKey;

    public RadioTrack(String id, String title, String text) {
        this.id = id;
        this.title = title;
        this.text = text;
    }
}
