package radio

import android.content.DialogInterface

/** The neutral button of RadioFragment.showConfirmDialog. */
fun interface DialogCallback {
    fun onClick()
}

/**
 * Buttons of the radio's text-to-speech error dialogs. Kind 0 (TTS not supported) closes the
 * screen, as the radio cannot play without it; any other kind only closes the dialog.
 */
class TtsErrorDialogListener(private val fragment: RadioFragment, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (kind == 0) {
            fragment.finish()
        }
    }
}

/**
 * Kind 0 confirms the "voice data not installed" dialog: the system installer is opened again.
 */
class LinkPageClickListener(private val kind: Int, private val fragment: RadioFragment) : Runnable {
    override fun run() {
        when (kind) {
            0 -> fragment.installTtsData(RadioFragment.REQUEST_CODE_INSTALL_DATA)
        }
    }
}
