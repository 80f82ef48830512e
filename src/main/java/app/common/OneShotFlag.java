/*
 * The first tryClaim call sets claimed and returns this; later calls return null.
 */
package app.common;

public class OneShotFlag {
    public boolean claimed;

    public OneShotFlag tryClaim() {
        if (!claimed) {
            claimed = true;
            return this;
        }

        return null;
    }
}
