/*
 * Enum that pairs each constant with a string value: Continuation maps to "continuation" and
 * Unknown to null. getEntries exposes the constants as a Kotlin EnumEntries list.
 */
package app.issue;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ContinuationType {
    Continuation("continuation"),
    Unknown(null);

    private final String value;

    ContinuationType(String s) {
        this.value = s;
    }

    public final String getValue() {
        return value;
    }

    public static EnumEntries<ContinuationType> getEntries() {
        return entries;
    }

    private static final /* synthetic */ EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
