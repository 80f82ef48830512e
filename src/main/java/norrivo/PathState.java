/*
 * Immutable search state for choosing the cheapest encoding. It holds the newest step of a
 * backward-linked chain, the current mode, the length of a byte run not yet written as a step, and
 * the bits spent so far. Methods return new states or this one, so one state can feed several
 * branches.
 */
package norrivo;

public final class PathState {

    public static final PathState EMPTY = new PathState(Step.EMPTY_STEP, 0, 0, 0);

    public final Step step;
    public final int mode;
    public final int count;
    public final int cost; // bits

    public PathState(Step step, int mode, int count, int cost) {
        this.step = step;
        this.mode = mode;
        this.count = count;
        this.cost = cost;
    }

    public PathState extend(int index) {
        int code = cost;

        Step step = this.step;
        int transitionMode = mode;
        // Modes 4 and 2 switch to mode 0 before a byte run
        if (transitionMode == 4 || transitionMode == 2) {
            int masktrans = ModeTables.LATCH_TABLE[transitionMode][0];
            int bitwidth = masktrans >> 16;
            int bits = masktrans & 0xffff;
            step = new BitsStep(step, bits, bitwidth);
            transitionMode = 0;
            code += bitwidth;
        }
        int bytesize;
        // The first and 32nd bytes each carry a 10-bit header, so they cost 18. The 63rd costs 9
        // because the two 5-bit lengths become one 16-bit length. Every other byte costs 8.
        if (count == 0 || count == 31) {
            bytesize = 18;
        } else {
            if (count == 62) {
                bytesize = 9;
            } else {
                bytesize = 8;
            }
        }

        PathState newAccum = new PathState(step, transitionMode, count + 1, code + bytesize);
        // Close the run once it reaches 2078 bytes
        if (count + 1 == 2078) {
            // Passing index + 1 makes the run end with the byte just added.
            return newAccum.closeRun(index + 1);
        }
        return newAccum;
    }

    /**
     * index is one past the run's last byte, so index 10 with count 4 covers bytes 6 to 9; cost is
     * unchanged because extend already charged those bytes.
     */
    public PathState closeRun(int index) {
        if (count == 0) {
            return this; // noop
        }
        Step newStep = new ByteRangeStep(step, index - count, count);
        return new PathState(newStep, mode, 0, cost);
    }

    public boolean fitsWithin(PathState state) {
        int masktrans = ModeTables.LATCH_TABLE[this.mode][state.mode];
        int width = masktrans >> 16;
        int outcome = this.cost + width;
        if (state.count > 0 && (this.count == 0 || this.count > state.count)) {
            // We'll need to close the run in the other state during transition.
            outcome += 10;
        }
        return outcome <= state.cost;
    }

    /**
     * Latches to transitionMode if it differs, then writes value in 4 bits for mode 2 and 5 bits
     * otherwise; the result has count 0, so no open run carries over.
     */
    public PathState transition(int transitionMode, int value) {
        int bitsu = cost;
        Step step = this.step;
        int mode = this.mode;
        if (transitionMode != mode) {
            int masktrans = ModeTables.LATCH_TABLE[mode][transitionMode];
            int width = masktrans >> 16;
            int bits = masktrans & 0xffff;
            step = new BitsStep(step, bits, width);
            bitsu += width;
        }
        int width;
        if (transitionMode == 2) {
            width = 4;
        } else {
            width = 5;
        }
		step = new BitsStep(step, value, width);
        return new PathState(step, transitionMode, 0, bitsu + width);
    }

    /**
     * Writes the SHIFT_TABLE code in the current mode's width, then lead in 5 bits, and keeps the
     * current mode; from mode 2 that costs 4 + 5 = 9 bits.
     */
    public PathState transitionWide(int transitionMode, int lead) {
        int width = 5;
        if (mode == 2) {
            width--;
        }
        int destates = ModeTables.SHIFT_TABLE[mode][transitionMode];
        Step newStep = new BitsStep(step, destates, width);
        newStep = new BitsStep(newStep, lead, 5);
        return new PathState(newStep, mode, 0, cost + width + 5);
    }

    @Override
    public String toString() {
        return String.format("%s bits=%d bytes=%d", ModeTables.MODE_NAMES[mode], cost, count);
    }
}
