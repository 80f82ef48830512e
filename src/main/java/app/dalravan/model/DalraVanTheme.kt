package app.dalravan.model

/**
 * The sponsor's texts for the hub's featured hot-spot section, in the order the titles item takes
 * them: who brings the access, the complimentary-access line, the carousel title (may be absent)
 * and the sponsor line.
 */
data class DalraVanTheme(
    val id: String,
    val name: String,
    val title: String?,
    val message: String
)
