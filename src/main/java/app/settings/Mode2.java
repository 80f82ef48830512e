package app.settings;

/**
 * Base for modes that carry an integer code. Only Custom overrides equals, so the other subclasses
 * compare by identity.
 */
public abstract class Mode2 {

    public final int code;

    public Mode2(int code) {
        this.code = code;
    }

    public static final class Standard extends Mode2 {

        /**
         * Shared instance with code 1. The constructor is public, so a new Standard(1) never
         * equals this one.
         */
        public static final Standard instance = new Standard(1);

        /** The name Kotlin callers of an object see. */
        public static final Standard INSTANCE = instance;

        public Standard(int code) {
            super(code);
        }
    }

    public static final class Compact extends Mode2 {

        public static final Compact instance = new Compact(2);

        /** The name Kotlin callers of an object see. */
        public static final Compact INSTANCE = instance;

        public Compact(int code) {
            super(code);
        }
    }

    public static final class Wide extends Mode2 {

        public static final Wide instance = new Wide(3);

        /** The name Kotlin callers of an object see. */
        public static final Wide INSTANCE = instance;

        public Wide(int code) {
            super(code);
        }
    }

    public static final class Custom extends Mode2 {

        public final int customValue;

        /**
         * Equality rests on customValue alone, so Custom(1) shares code 1 with Standard.instance
         * yet never equals it.
         */
        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Custom)) {
                return false;
            }

            Custom that = (Custom) other;
            return this.customValue == that.customValue;
        }

        // Override hashCode() to satisfy the hashCode/equals contract
        @Override
        public final int hashCode() {
            return Integer.hashCode(this.customValue);
        }

        // Override toString() to provide a meaningful string representation
        @Override
        public final String toString() {
            return "Custom(customValue=" + this.customValue + ')';
        }

        public Custom(int customValue) {
            // code and customValue always hold the same number.
            super(customValue);
            this.customValue = customValue;
        }
    }

}
