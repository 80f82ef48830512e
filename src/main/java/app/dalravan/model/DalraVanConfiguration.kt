package app.dalravan.model

/**
 * The sponsor's co-branding for the hot spot the device stands in: a gradient (colours and its
 * angle), the text colour, the logo as SVG and the banner line. The server may leave the colours,
 * the angle and the text colour out.
 */
data class DalraVanConfiguration(
    val colors: List<String>?,
    val colorAngle: Int?,
    val textColor: String?,
    val logoSvg: String,
    val bannerText: String
)
