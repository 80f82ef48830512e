/*
 * Bit-level helpers for three jobs: drawing square rings with corner marks around a grid center,
 * packing a bit stream into words followed by check words over a Galois field, and splitting a
 * stream into words with a stuffed bit wherever the upper bits are uniform.
 */
package norrivo;

import bits.BitBuffer;
import bits.BitGrid;

import ecc.CheckWordEncoder;
import ecc.GaloisField;

public final class BitPacker {

    public static final int[] EMPTY_INTS = {};

    public static void writePairs(final BitGrid s, final int center, int repeat) {
        // Concentric squares around the center, every second ring
        for (int s1 = 0; s1 < repeat; s1 += 2) {
            for (int j = center - s1; j <= center + s1; ++j) {
                s.set(j, center - s1);
                s.set(j, center + s1);
                s.set(center - s1, j);
                s.set(center + s1, j);
            }
        }
        // Corner marks
        s.set(center - repeat, center - repeat);
        // The (-repeat,-repeat) corner gets three bits, (+repeat,-repeat) gets two,
        // (+repeat,+repeat) gets one and the fourth corner gets none, so every corner differs.
        s.set(center - repeat + 1, center - repeat);
        s.set(center - repeat, center - repeat + 1);
        s.set(center + repeat, center - repeat);
        s.set(center + repeat, center - repeat + 1);
        s.set(center + repeat, center + repeat - 1);
    }

    /**
     * Only whole words of encoded are read: 62 bits with wordBits 6 give 10 data words, and the
     * last 2 bits are not read.
     */
    public static BitBuffer repack(BitBuffer encoded, int decodedBits, int wordBits) {
        // Pack the bits into words of wordBits bits and fill the remaining words with check words

        final int len = encoded.size / wordBits;
        final GaloisField prefix;
        switch (wordBits) {
            case 4:
                prefix = GaloisField.FIELD_4;
                break;
            case 6:
                prefix = GaloisField.FIELD_6;
                break;
            case 8:
                prefix = GaloisField.FIELD_8;
                break;
            case 10:
                prefix = GaloisField.FIELD_10;
                break;
            case 12:
                prefix = GaloisField.FIELD_12;
                break;
            default:
                throw new IllegalArgumentException("Unsupported word size " + wordBits);
        }
        final int fill = 0;
        final CheckWordEncoder codec = new CheckWordEncoder(prefix);
        // wLen must be at least len or the copy overruns buff; with decodedBits 100 and wordBits
        // 6, 6 check words follow 10 data words.
        final int wLen = decodedBits / wordBits;
        final int[] buff = new int[wLen];
        for (int i = 0; i < len; ++i) {
            int root = 0;
            for (int j = 0; j < wordBits; ++j) {
                root |= encoded.get(i * wordBits + j) ? 1 << (wordBits - j - 1) : fill;
            }
            buff[i] = root;
        }
        codec.encode(buff, wLen - len);
        BitBuffer result = new BitBuffer();
        // The decodedBits % wordBits leading zeros make the result exactly decodedBits long: 4 +
        // 16 × 6 = 100.
        result.append(fill, decodedBits % wordBits);
        for (int i = 0; i < wLen; i++)  {
            result.append(buff[i], wordBits);
        }
        return result;
    }

    public static BitBuffer encodeRuns(final int bitLen, final BitBuffer s) {
        // A word whose upper bits are all ones or all zeros keeps only bitLen - 1 data bits and gets a stuffed low bit

        BitBuffer out = new BitBuffer();
        int remain = s.size;
        int len = s.size;
        // run masks all but the lowest bit, so with bitLen 6 it is 111110; bits past the end of s
        // read as ones.
        final int run = (1 << bitLen) - 2;
        for (int i = 0; i < len; i += bitLen) {
            int rtb = 0;
            for (int n = 0; n < bitLen; ++n) {
                rtb |= i + n >= remain || s.get(i + n) ? 1 << bitLen - 1 - n : 0;
            }
            if ((rtb & run) == run) {
                out.append(rtb & run, bitLen);
                // Stepping i back one makes the dropped low bit start the next word; 111111 is
                // written as 111110 and 000000 as 000001.
                i--;
            } else if ((rtb & run) == 0) {
                out.append(rtb & run | 1, bitLen);
                i--;
            } else {
                out.append(rtb, bitLen);
            }
        }
        return out;
    }
}
