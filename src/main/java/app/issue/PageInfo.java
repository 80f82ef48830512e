package app.issue;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One page of a shared page set, as the feed block lists it: which issue it comes from and how big
 * it is drawn in the set's strip.
 */
public class PageInfo {

    // The block's "IssueDate" as the server writes it.
    public static final SimpleDateFormat sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    // The date part of an issue key, which is what opening the page's issue reads back.
    public static final SimpleDateFormat keyDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static final SimpleDateFormat dateFormat = keyDateFormat;
    public static final SimpleDateFormat textDateFormat = new SimpleDateFormat("MMM d yyyy", Locale.getDefault());

    public int pageNumber;
    public int pageWidth;
    public int pageHeight;
    // Height the page takes in the strip once scaled by divisor.
    public int scaledHeight;
    public int divisor;

    public String cid;
    public String publicationName;
    public String issueDateKey;
    public String issueDateText;
    public int issueVersion;
    public String ticket;
    // The feed block names no edition; null opens the issue's default one.
    public String edition;

    public PageInfo(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    // The page's newspaper is its cid.
    public String getNewspaperId() {
        return cid;
    }

    // In dateFormat, so an issue can be opened from it.
    public String getIssueDate() {
        return issueDateKey;
    }
}
