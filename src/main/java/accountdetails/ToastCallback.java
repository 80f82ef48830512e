/*
 * Result listener for the profile fragment. An error message is shown as a long toast, and a
 * result forwards ProfileEvent.Completed to the fragment's handleEvent. Close and cancel do
 * nothing.
 */
package accountdetails;

import android.os.Bundle;
import android.widget.Toast;

import js.ResultHelper;

public final class ToastCallback implements ResultHelper.Listener {
    public final ProfileFragment fragment;

    public ToastCallback(ProfileFragment accountDetailsFragment) {
        this.fragment = accountDetailsFragment;
    }

    @Override // js.ResultHelper.Listener
    public final void onError(String str) {
        // Duration 1 is Toast.LENGTH_LONG; the error string is shown as given.
        Toast.makeText(this.fragment.getContext(), str, 1).show();
    }

    @Override // js.ResultHelper.Listener
    public final void onClose() {
    }

    @Override // js.ResultHelper.Listener
    public final void onCancel() {
    }

    @Override // js.ResultHelper.Listener
    public final void onResult(Bundle bundle) {
        ProfileEvent.Completed completed = ProfileEvent.Completed.INSTANCE;
        int i = ProfileFragment.REQUEST_CODE;
        this.fragment.handleEvent(completed);
    }
}
