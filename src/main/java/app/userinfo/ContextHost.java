/*
 * Minimal host contract: supplies a Context and can be closed.
 */
package app.userinfo;

import android.content.Context;

public interface ContextHost {
    void close();

    Context getContext();
}
