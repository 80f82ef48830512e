/*
 * Immutable value record of notification title strings, where only the featured carousel title may
 * be null.
 */
package config

data class NotificationTitlesItem(
    val broughtBy: String,
    val complimentaryAccess: String,
    val featuredCarouselTitle: String?,
    val sponsorBy: String
)
