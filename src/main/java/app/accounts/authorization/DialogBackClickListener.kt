/*
 * Dismisses the dialog on a button press. If the owning AuthorizationFragment's view model is
 * registering, it finishes the fragment; otherwise it slides the authorization view animator back
 * to the previous screen.
 */
package app.accounts.authorization

import android.content.DialogInterface
import app.databinding.AuthorizationBinding
import com.evsanor.arkansas.android.R

class DialogBackClickListener(val owner: AuthorizationFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        val defaultValue = AuthorizationFragment.DEFAULT_VALUE
        val owner = this.owner
        dialogInterface.dismiss()
        if (owner.getViewModel().isRegistering) {
            owner.finish()
        } else {
            val binding = owner.getBinding() as AuthorizationBinding
            val activity = owner.getActivity()
            val viewAnimator = binding.viewAnimator
            // Both animations are set before showPrevious so the step back uses the right-slide
            // pair.
            viewAnimator.setInAnimation(activity, R.anim.slide_right_in)
            viewAnimator.setOutAnimation(owner.getActivity(), R.anim.slide_right_out)
            viewAnimator.showPrevious()
        }
    }
}
