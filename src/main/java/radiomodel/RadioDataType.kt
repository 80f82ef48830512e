package radiomodel

/** The kind of source the radio plays; only issues are browsed with vertical swipes. */
enum class RadioDataType {
    ISSUE,
    HOME_FEED,
    SINGLE_ARTICLE
}
