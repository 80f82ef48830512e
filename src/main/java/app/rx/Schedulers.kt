package app.rx

import io.reactivex.Scheduler
import java.util.concurrent.Executors

/**
 * The app's own schedulers. background is one thread, so work put on it (building a feed page
 * that changes the adapter's leftovers) never runs two at a time.
 */
object Schedulers {
    @JvmField
    val background: Scheduler = io.reactivex.schedulers.Schedulers.from(
        Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "background").apply { isDaemon = true } }
    )
}
