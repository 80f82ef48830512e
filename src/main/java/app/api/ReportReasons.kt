package app.api

/**
 * What the server is asked to do about a reported comment, in the order the report dialog lists
 * its reasons (R.array.comments_report_reasons): the picked position indexes this list.
 */
object ReportReasons {
    @JvmField
    val actions: List<String> = listOf("Spam", "Offensive", "OffTopic", "Other")
}
