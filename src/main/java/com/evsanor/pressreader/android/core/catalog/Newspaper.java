package com.evsanor.pressreader.android.core.catalog;

import java.util.Date;

/**
 * A title's latest-issue state as the latest-items request returns it: the dates and versions
 * that are written back to the stored catalog, or, in a list of issues, one dated issue of it.
 */
public final class Newspaper implements Cloneable {
    public String cid;
    public Date date;
    public Date dateLatest;
    public Date dateActivated;
    public int version;
    public int revision;
    public int issueVersion;
    public String expungeVersion;
    public int layoutVersion;
    public int radioDisabled;
    public int previewWidth;
    public int previewHeight;
    // Shown once ahead of the title's issues, then cleared so that later pages do not repeat it.
    public Newspaper headerNewspaper;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
