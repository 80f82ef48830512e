package transition

/**
 * How the radio's article switcher brings in the next article: in place, or sliding in from a
 * side (the player's swipe and skip directions).
 */
sealed interface Transition

object NoTransition : Transition

object SlideLeft : Transition

object SlideRight : Transition

object SlideUp : Transition

object SlideDown : Transition
