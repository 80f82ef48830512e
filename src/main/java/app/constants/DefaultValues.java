package app.constants;

import ex.Metadata;

@Metadata
public final class DefaultValues implements Comparable<DefaultValues> {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        // Reading the field makes sure OptionalValues is initialised first.
        int ignored = OptionalValues.value;
    }

    @Override
    public int compareTo(DefaultValues other) {
        return 0;
    }
}
