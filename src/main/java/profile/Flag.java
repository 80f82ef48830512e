/*
 * Mutable holder for a single boolean, false until set.
 */
package profile;

public final class Flag {
    public boolean enabled;
}
