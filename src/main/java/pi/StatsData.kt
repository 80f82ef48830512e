package pi

/** One batch of reading statistics of one kind (type), stored as a single row. */
class StatsData(
    @JvmField val type: Int,
    @JvmField val entries: List<StatsEntry>,
)
