package library

/**
 * A newspaper issue as a row of the library (downloaded, downloading or deleted); the trackers
 * receive it with the library's issue events.
 */
interface NewspaperItem
