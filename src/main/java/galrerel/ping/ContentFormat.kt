package galrerel.ping

/** The media types PingClient posts and reads, by their MIME text. */
enum class ContentFormat(val type: String) {
    TEXT("text/plain; charset=utf-8"),
    FORM_DATA("application/x-www-form-urlencoded"),
    JSON("application/json; charset=utf-8")
}
