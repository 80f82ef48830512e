/*
 * Click listener that opens the publication picker on the given controller, always with onboarding
 * set to false.
 */
package app.onboarding2

import android.view.View

class ChoosePublicationsListener(
    private val controller: PublicationsOnboardingController
) : View.OnClickListener {
    override fun onClick(v: View) {
        controller.openPublicationPicker(false)
    }
}
