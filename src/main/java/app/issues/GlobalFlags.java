/*
 * Holds a single static, unsynchronized boolean switch that starts false.
 */
package app.issues;

public final class GlobalFlags {

    public static boolean enabled = false;

}
