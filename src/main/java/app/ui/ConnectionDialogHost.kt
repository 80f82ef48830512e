package app.ui

import app.common.ConnectionDialogBase

/**
 * A screen set as a connection dialog's resultTarget: it hears when the error dialog is shown (to
 * stop its own progress, for instance).
 */
interface ConnectionDialogHost : ConnectionDialogBase.ResultTarget {
    fun onDialogShown()
}
