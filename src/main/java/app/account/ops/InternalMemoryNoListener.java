/*
 * No button of the internal-memory question asked by askUseInternalMemory. The first click of
 * either button sets the shared flag, so a second click does nothing. It cancels the dialog,
 * stores false under PressReader.UseInternalMemory and continues by notifying the listener with
 * selectedService; the stored false means the question is asked again next time.
 */
package app.account.ops;

import android.content.DialogInterface;

import app.common.MutableRef;

import preferences.PreferenceUtils;

public final class InternalMemoryNoListener implements DialogInterface.OnClickListener {
    public final AuthorizationManager owner;
    public final MutableRef memoryFlag;
    public final boolean authorizeAfter;

    public InternalMemoryNoListener(AuthorizationManager manager, MutableRef memoryFlag, boolean authorizeAfter) {
        this.owner = manager;
        this.memoryFlag = memoryFlag;
        this.authorizeAfter = authorizeAfter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AuthorizationManager manager = this.owner;
        MutableRef handled = this.memoryFlag;
        if (!(Boolean) handled.value) {
            handled.value = true;
            dialogInterface.cancel();
            PreferenceUtils.putBoolean(manager.preferences.sharedPreferences, "PressReader.UseInternalMemory", false);
            manager.notifyListener(manager.selectedService, this.authorizeAfter);
        }
    }
}
