/*
 * Step that writes length bytes of data from start as 8-bit values, with the run headers they
 * need.
 */
package norrivo;

import bits.BitBuffer;

public final class ByteRangeStep extends Step {

    public final short start;
    public final short length;

    public ByteRangeStep(Step prev, int start, int length) {
        super(prev);
        this.start = (short) start;
        this.length = (short) length;
    }

    @Override
    public void write(BitBuffer s, byte[] data) {
        int remain = length;
        for (int i = 0; i < remain; i++) {
            // Shift code and run length: 16 bits above 62 bytes, else 5 bits with a second header at byte 31
            if (i == 0 || i == 31 && remain <= 62) {
                // Length 40 writes 31, 31 before byte 0 and 31, 9 before byte 31. Length 100
                // writes 31 and then 69 in 16 bits, once. Length 0 writes nothing.
                s.append(31, 5);
                if (remain > 62) {
                    s.append(remain - 31, 16);
                } else if (i == 0) {
                    s.append(Math.min(remain, 31), 5);
                } else {
                    s.append(remain - 31, 5);
                }
            }
            s.append(data[start + i], 8);
        }
    }

    @Override
    public String toString() {
        // The range is inclusive: start 3 with length 4 prints <3::6>.
        return "<" + start + "::" + (start + length - 1) + ">";
    }
}
