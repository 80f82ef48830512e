/*
 * Groups fixed attribute resource ids into int arrays sized from one to seventeen, with the
 * entries of each array in ascending order.
 */
package app.issues;

public final class StyleableAttrs {
    /**
     * final fixes only the reference; the elements stay writable, and every user shares these same
     * arrays.
     */
    public static final int[] eightAttrs = new int[]{
            2130969110,
            2130969264,
            2130969344,
            2130969402,
            2130969653,
            2130969654,
            2130969655,
            2130969780
    };

    public static final int[] seventeenAttrs = new int[]{
            2130968626,
            2130968635,
            2130968656,
            2130968658,
            2130968660,
            2130968661,
            2130968662,
            2130968672,
            2130969077,
            2130969096,
            2130969101,
            2130969103,
            2130969122,
            2130969561,
            2130969601,
            2130969662,
            2130969691

    };

    public static final int[] threeAttrs = new int[]{
            2130968693,
            2130968933,
            2130969308};
    public static final int[] fourAttrs = new int[]{
            2130968692,
            2130968696,
            2130968891,
            2130969510
    };

    public static final int[] twoAttrs = new int[]{
            2130969403,
            2130969661
    };

    /**
     * Single ids still get the same int[] shape as the larger groups.
     */
    public static final int[] oneAttrA = new int[]{
        2130969449
    };

    public static final int[] oneAttrC =  new int[]{
            2130969145
    };

    public static final int[] oneAttrE =  new int[]{
            2130969550
    };
}
