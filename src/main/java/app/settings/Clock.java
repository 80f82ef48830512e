package app.settings;

//
// Current time in seconds.
//
public final class Clock {
    public static final int values[] = {4, 11};

    /**
     * Whole seconds since the Unix epoch; integer division drops the milliseconds.
     */
    public static final long currentSeconds () {
        return System.currentTimeMillis()/1000;
    }

} // Clock
