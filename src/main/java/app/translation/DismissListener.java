/*
 * Disposes every subscription held by the translation language picker when its dialog is
 * dismissed, so pending work stops delivering results to a closed dialog.
 */
package app.translation;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final TranslationLanguagePicker owner;
    public DismissListener(TranslationLanguagePicker translationLanguagePicker) {
        this.owner = translationLanguagePicker;
    }
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.owner.disposables.dispose();
    }
}
