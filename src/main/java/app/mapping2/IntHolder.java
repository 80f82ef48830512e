package app.mapping2;

/**
 * Holds a single int value.
 */
public final class IntHolder {
    /**
     * Fixed at construction. The holder never changes afterwards.
     */
    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
