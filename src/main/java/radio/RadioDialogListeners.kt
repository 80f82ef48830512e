package radio

/** The neutral button of RadioFragment.showConfirmDialog. */
fun interface DialogCallback {
    fun onClick()
}

/** The Cancel of the radio's "text to speech not supported" dialog: kind 0 closes the screen. */
internal typealias TtsErrorDialogListener = DialogClickHandler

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
