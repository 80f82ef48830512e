package es

import androidx.lifecycle.ViewModel

/**
 * The settings screen whose dialogs pick the service name (CommentDialogClickListener kind 1):
 * its view model and its view binding.
 */
interface AppSettings {
    fun getViewModel(): ServiceNameViewModel

    fun getBinding(): Any
}

/** Keeps the service name picked in the settings. */
abstract class ServiceNameViewModel : ViewModel() {
    abstract suspend fun saveServiceName(name: String)
}
