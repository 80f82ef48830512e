package app.reader.client.main.core.ads;

/** An article ad: the pages shown under the article (portrait) and beside it (landscape). */
public class AdSlot {
    // What a slot holds for a position it has no ad for.
    public static final String NO_URL = "no url";

    public final String bottomUrl;
    public final String rightUrl;

    public AdSlot(String bottomUrl, String rightUrl) {
        this.bottomUrl = bottomUrl != null ? bottomUrl : NO_URL;
        this.rightUrl = rightUrl != null ? rightUrl : NO_URL;
    }

    public String getBottomUrl() {
        return bottomUrl;
    }

    public String getRightUrl() {
        return rightUrl;
    }
}
