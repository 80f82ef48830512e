/*
 * Step that appends a fixed value in a fixed number of bits; the data array is ignored.
 */
package norrivo;

import bits.BitBuffer;

public final class BitsStep extends Step {

    public final short value;
    public final short width;

    public BitsStep(Step prev, int value, int width) {
        super(prev);
        this.value = (short) value;
        this.width = (short) width;
    }

    @Override
    public void write(BitBuffer s, byte[] data) {
        s.append(value, width);
    }

    @Override
    public String toString() {
        // Setting bit width and then dropping the first digit keeps leading zeros: value 5 with
        // width 5 prints <00101>.
        return "<" + Integer.toBinaryString(value & ((1 << width) - 1) | 1 << width).substring(1) + ">";
    }
}
