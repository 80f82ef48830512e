package dao

/**
 * SQL helpers for the newspapers table.
 */
object NewspapersDao {
    /**
     * "column IN (1,2)" for the given ids; ids are numbers, so they are written into the SQL as
     * digits. No ids give a condition that matches nothing.
     */
    @JvmStatic
    fun inCondition(ids: Array<Long>, column: String): String {
        if (ids.isEmpty()) return "0"
        return ids.joinToString(",", "$column IN (", ")") { it.toString() }
    }
}
