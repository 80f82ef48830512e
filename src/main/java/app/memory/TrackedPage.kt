package app.memory

import app.settings.Clock

/** The page being read, as pings name it: its URL, its title and when reading it began. */
class TrackedPage(val url: String, val title: String?, val startedAt: Long = Clock.currentSeconds()) {

    /** Seconds since the page was opened. */
    val timeOnPage: Long
        get() = Clock.currentSeconds() - startedAt
}
