package app.types;

/** Maps each TypeMergeKind ordinal to its case number for switch statements. */
public final class TypeMergeKindMapping {
    public static final int[] $SwitchMap$zy$TypeMergeKind;

    static {
        int[] mapping = new int[TypeMergeKind.values().length];
        // Each entry is guarded on its own, so a constant absent at run time just leaves its slot
        // 0.
        try {
            mapping[TypeMergeKind.COMMON_SUPER_TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TypeMergeKind.INTERSECTION_TYPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$zy$TypeMergeKind = mapping;
    }
}
