package radio

/**
 * Swipe-down handler of an issue's radio: the player is pulled down and closed.
 */
internal class CardViewHolder(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke() {
        fragment.finish()
    }
}
