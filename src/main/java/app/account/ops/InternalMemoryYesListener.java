/*
 * Yes button of the internal-memory question asked by askUseInternalMemory. The first click of
 * either button sets the shared flag, so later clicks do nothing. It cancels the dialog, stores
 * true under PressReader.UseInternalMemory so later calls skip the question, and then notifies the
 * listener with selectedService.
 */
package app.account.ops;

import android.content.DialogInterface;

import app.common.MutableRef;

import preferences.PreferenceUtils;

public final class InternalMemoryYesListener implements DialogInterface.OnClickListener {
    public final AuthorizationManager owner;
    public final MutableRef memoryFlag;
    public final boolean authorizeAfter;

    public InternalMemoryYesListener(AuthorizationManager manager, MutableRef memoryFlag, boolean authorizeAfter) {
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
            PreferenceUtils.putBoolean(manager.preferences.sharedPreferences, "PressReader.UseInternalMemory", true);
            manager.notifyListener(manager.selectedService, this.authorizeAfter);
        }
    }
}
