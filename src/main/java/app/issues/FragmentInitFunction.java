/*
 * Kotlin one-argument function that applies scale animations to the FragmentTransaction it
 * receives, for lambda-style transaction setup; it always returns null.
 */
package app.issues;

import app.util2.TransitionUtilsKt;

public final class FragmentInitFunction implements kotlin.jvm.functions.Function1 {

    public FragmentInitFunction() {
    }

    @Override
    public final Object invoke(Object param) {
        androidx.fragment.app.FragmentTransaction target = (androidx.fragment.app.FragmentTransaction) param;
        TransitionUtilsKt.setScaleAnimations(target);
        return null;
    }
}
