package pi

/**
 * Which screen a reading map belongs to ("Topnews", "Bookmarks", "Search", "Articles" ...) and
 * the version of that screen's layout, so statistics from different screens stay apart.
 */
data class ReadingMapSection(
    val name: String,
    val version: Int,
)
