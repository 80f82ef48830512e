/*
 * Creates one main-looper Handler on first access, without synchronization.
 */
package painter

import android.os.Handler
import android.os.Looper

internal object MainThreadHandler {
    val handler: Handler by lazy(LazyThreadSafetyMode.NONE) { 
        Handler(Looper.getMainLooper()) 
    }
}
