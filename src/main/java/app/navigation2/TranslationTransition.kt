/*
 * A singleton transition that applies slide-down animations, used when ArticleFragment opens with
 * translation and display options.
 */
package app.navigation2

import androidx.fragment.app.FragmentTransaction
import app.util2.setSlideDownAnimations

class TranslationTransition private constructor() : Function1<FragmentTransaction, Unit> {
    companion object {
        val instance = TranslationTransition()
    }

    override fun invoke(target: FragmentTransaction) {
        target.setSlideDownAnimations()
    }
}
