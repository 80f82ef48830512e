package app.di

import android.util.SparseArray
import formconfig.FieldConfig

/** What the registration screen asks its view model to do. */
sealed class RegistrationEvent {

    /** Sends the form; the configs are keyed by their views' ids and carry the entered values. */
    class Submit(val fields: SparseArray<FieldConfig>) : RegistrationEvent()

    /** The account is set up: the active service is announced. */
    object Done : RegistrationEvent()

    /** The trial offer is to follow the registration. */
    object TrialDialog : RegistrationEvent()
}
