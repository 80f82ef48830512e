package app.navigation2

import androidx.fragment.app.FragmentManager
import app.common.NavigationFlags
import com.evsanor.pressreader.android.core.RouterFragment
import reader.BaseFragment

/**
 * Opens a screen the way a dialog is opened: on the activity's dialog router when it asks for one
 * and there is one, else on top of this router's stack.
 */
fun RouterFragment.showDialog(fragment: BaseFragment, dialogType: String = NavigationFlags.DEFAULT) {
    val router = if (dialogType == NavigationFlags.DIALOG) dialogRouter ?: this else this
    router.openFragment(fragment, null, dialogType)
}

/**
 * Shows the screen over what a router's child manager holds, by tag. The stack's screens name
 * their router as parent; with an empty stack there is nothing to show it over.
 */
fun BaseFragment.show(manager: FragmentManager, tag: String) {
    val router = manager.fragments.firstNotNullOfOrNull { it.parentFragment as? RouterFragment }
    router?.openFragment(this, null, tag)
}
