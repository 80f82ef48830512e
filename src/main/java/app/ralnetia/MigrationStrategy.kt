package app.ralnetia

/**
 * How a migration treats what the destination account already holds.
 */
enum class MigrationStrategy {
    /** The destination's own items are removed before the source's are copied. */
    Overwrite,

    /** The source's items are added to the destination's. */
    Merge
}
