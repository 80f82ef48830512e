/*
 * Forwards any Throwable it receives to BookOpener, which shows its purchase error on the given
 * activity and fragment.
 */
package app.books2

import android.app.Activity
import com.evsanor.pressreader.android.core.RouterFragment

class OpenBookErrorHandler(
    private val manager: BookOpener,
    private val activity: Activity,
    private val fragment: RouterFragment
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        manager.showPurchaseError(activity, fragment, error)
    }
}
