/*
 * Two-constant enum whose getEntries returns one EnumEntries list, built once from values() when
 * the class loads.
 */
package app.di2;

import kotlin.enums.EnumEntriesKt;

public enum AttributionSource {
    PressReader,
    Appsflyer;

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<AttributionSource> getEntries() {
        return $ENTRIES;
    }
}
