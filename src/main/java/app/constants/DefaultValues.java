/*
 * Holds one int constant, set to zero in a static initializer, and instances that all compare as
 * equal.
 */
package app.constants;

public final class DefaultValues implements Comparable<DefaultValues> {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public int compareTo(DefaultValues other) {
        return 0;
    }
}
