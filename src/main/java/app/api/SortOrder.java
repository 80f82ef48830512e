/*
 * Two sort orders, Relevance and Date; their entries list is built once from values() and shared
 * by every getEntries call.
 */
package app.api;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SortOrder {
    Relevance,
    Date;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SortOrder> getEntries() {
        return entries;
    }
}
