/*
 * Enumerates two type-merge kinds; $ENTRIES is built by passing values() to cf2.a.
 */
package app.types;

import com.google.android.gms.internal.ads.cf2;

import kotlin.enums.EnumEntries;

public enum TypeMergeKind {
    COMMON_SUPER_TYPE,
    INTERSECTION_TYPE;

    private static final EnumEntries $ENTRIES = cf2.a(values());
}
