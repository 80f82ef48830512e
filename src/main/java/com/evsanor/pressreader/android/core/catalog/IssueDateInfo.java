package com.evsanor.pressreader.android.core.catalog;

import java.util.Date;

/**
 * One issue date of a title, with the versions that tell whether a stored copy of that issue is
 * still current.
 */
public final class IssueDateInfo {
    public String cid;
    public Date date;
    public String expungeId;
    public int issueVersion;
    public int version;
    public int revision;

    public IssueDateInfo(Date date) {
        this.date = date;
    }

    /**
     * The issue a catalog entry stands for: the entry's own date when it names an issue,
     * otherwise the title's latest issue.
     */
    public IssueDateInfo(CatalogEntry entry) {
        this.cid = entry.cid;
        this.date = entry.date != null ? entry.date : entry.latestDate;
        this.expungeId = entry.expungeVersion;
        this.issueVersion = entry.issueVersion;
    }

    @Override
    public String toString() {
        return cid == null ? String.valueOf(date) : cid + " " + date;
    }
}
