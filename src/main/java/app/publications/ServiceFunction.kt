package app.publications

import android.content.DialogInterface

/**
 * "Yes" on the hub's "not eligible for a free trial, try again?" prompt: the trial is tried again
 * with another account, so the sign-in screen opens.
 */
class ServiceFunction(private val fragment: PublicationsFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        fragment.pageController.openSignIn(fragment.mainRouter)
    }
}
