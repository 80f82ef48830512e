/*
 * A stateless function object that gives any fragment transaction it is applied to the fade
 * animations from setFadeAnimations, and returns nothing.
 */
package app.flow.listeners

import androidx.fragment.app.FragmentTransaction
import app.util2.setFadeAnimations

object FragmentTransactionInitializer : Function1<FragmentTransaction, Unit> {

    override fun invoke(transaction: FragmentTransaction) {
        transaction.setFadeAnimations()
    }
}
