package results

/** What a load gave: its state (EmptyState when there was nothing) and the loaded data. */
class LoadResult(@JvmField val state: Any, @JvmField val data: Any?)
