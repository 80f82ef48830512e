/*
 * Two view modes for an article, text view or article details, with a cached entry list.
 */
package articles;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum ArticleViewMode {
    TEXT_VIEW,
    ARTICLE_DETAILS;

    /**
     * Built once from values() when the class loads; getEntries then returns the same list each
     * time.
     */
    private static final EnumEntries<ArticleViewMode> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ArticleViewMode> getEntries() {
        return entries;
    }
}
