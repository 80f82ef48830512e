package articles;

import com.google.android.gms.internal.ads.cf2;

import kotlin.enums.EnumEntries;

public enum ArticleViewMode {
    TEXT_VIEW,
    ARTICLE_DETAILS;

    /**
     * Computed once, so getEntries returns the same object on every call.
     */
    private static final EnumEntries<ArticleViewMode> entries = cf2.a(values());

    public static EnumEntries<ArticleViewMode> getEntries() {
        return entries;
    }
}
