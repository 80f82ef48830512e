package app.api;

import com.google.android.gms.internal.ads.cf2;

import enums.EnumEntries;

public enum SortOrder {
    Relevance,
    Date;

    /**
     * Built once from values(), in declaration order: Relevance, then Date.
     */
    private static final EnumEntries entries = cf2.a(values());

    public static EnumEntries<SortOrder> getEntries() {
        return entries;
    }
}
