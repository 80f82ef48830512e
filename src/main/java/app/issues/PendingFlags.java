/*
 * Holds one static atomic flag, starting false, readable and settable across threads.
 */
package app.issues;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PendingFlags {

    public static final AtomicBoolean pending = new AtomicBoolean(false);

}
