/*
 * Base for encoding steps chained backward through prev; each step writes its own bits to a
 * buffer.
 */
package norrivo;

import bits.BitBuffer;

public abstract class Step {

    public static final BitsStep EMPTY_STEP = new BitsStep(null, 0, 0);

    public final Step prev;

    public Step(Step prev) {
        this.prev = prev;
    }

    public abstract void write(BitBuffer s, byte[] data);
}
