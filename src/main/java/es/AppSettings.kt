package es

import androidx.lifecycle.ViewModel
import app.books.AccountProviders
import app.di2.AppContainer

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
    // The account's sign-in providers: the log-out dialog (DialogActionListener kind 1) signs them out.
    open val session: AccountProviders get() = AppContainer.getInstance().getSessionProvider()

    abstract suspend fun saveServiceName(name: String)
}
