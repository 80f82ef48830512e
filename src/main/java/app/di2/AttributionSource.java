package app.di2;

import com.google.android.gms.internal.ads.cf2;

public enum AttributionSource {
    PressReader,
    Appsflyer;

    /**
     * Built once when the enum loads, from values(), which lists constants in declaration order.
     * Reordering the constants changes both this list and their ordinals.
     */
    private static final kotlin.enums.EnumEntries $ENTRIES = cf2.a(values());

    public static kotlin.enums.EnumEntries<AttributionSource> getEntries() {
        return $ENTRIES;
    }
}
