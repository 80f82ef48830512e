package app.flow.listeners

import androidx.fragment.app.n0_2
import transition.setFadeAnimations

/**
 * A single stateless instance that applies fade animations to whatever it is given.
 */
object FragmentTransactionInitializer : Function1<n0_2, Unit> {

    override fun invoke(transaction: n0_2) {
        transaction.setFadeAnimations()
    }
}
