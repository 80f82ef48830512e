/*
 * A singleton transition that applies scale animations, used when a section is opened by an
 * explicit id.
 */
package app.navigation2

import androidx.fragment.app.FragmentTransaction
import app.util2.setScaleAnimations

class SectionTransitionWithId private constructor() : Function1<FragmentTransaction, Unit> {
    companion object {
        val instance = SectionTransitionWithId()
    }

    override fun invoke(target: FragmentTransaction) {
        target.setScaleAnimations()
    }
}
