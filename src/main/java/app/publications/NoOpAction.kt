/*
 * Holds a shared router action that accepts its three arguments and does nothing.
 */
package app.publications

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object NoOpAction {
    val NO_OP: (FragmentManager, Fragment, Context) -> Unit = { _, _, _ -> }
}
