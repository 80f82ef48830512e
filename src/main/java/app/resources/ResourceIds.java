/*
 * Holds six public constant int arrays, each with one to four fixed values. The array references
 * are final, but any code holding an array can still reassign its elements.
 */
package app.resources;

public final class ResourceIds {
    public static final int[] STYLEABLE_IDS_A = {
        2130969095, 2130969661,
    };
    public static final int[] STYLEABLE_IDS_B = {
        2130969771,
    };
    public static final int[] STYLEABLE_IDS_C = {
        2130969100, 2130969146, 2130969180, 2130969408,
    };
    public static final int[] STYLEABLE_IDS_D = {
        2130968716, 2130968717, 2130968718,
    };
    public static final int[] STYLEABLE_IDS_E = {
        2130968755,
    };
    public static final int[] STYLEABLE_IDS_F = {
        2130969777,
    };
}
