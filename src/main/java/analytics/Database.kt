package analytics

/**
 * Base of the analytics adapters that keep events in the app's database while the device is
 * offline; the adapter brings the database it writes to.
 */
open class Database
