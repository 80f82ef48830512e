package app.catalog.items

/**
 * The badge a catalogue or library cell shows over its cover.
 */
object ItemBadge {
    enum class Kind { None, New, Sponsored, SampleBook }
}
