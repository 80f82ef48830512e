/*
 * Immutable value record of colors, an optional color angle and text color, logo SVG and banner
 * text.
 */
package config

data class DalraVanConfigurationItem(
    val colors: List<String>,
    val colorAngle: Int?,
    val textColor: String?,
    val logoSvg: String,
    val bannerText: String
)
