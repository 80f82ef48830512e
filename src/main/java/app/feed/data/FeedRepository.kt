package app.feed.data

import app.issue.parse.ReadingEvents
import com.evsanor.pressreader.android.core.ServiceManager

/**
 * Where the feed's publications come from: the current service's catalogue (for each title's
 * latest issue) and the library's stored items.
 */
class FeedRepository(
    val storage: ReadingEvents,
    val serviceManager: ServiceManager
)
