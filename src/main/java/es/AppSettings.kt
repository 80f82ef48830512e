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

    // The names the selection dialog (radio.DialogClickHandler kind 1) reads them under.
    fun viewModel(): ServiceNameViewModel = getViewModel()

    fun binding(): Any = getBinding()

    fun getString(resId: Int): String
}

/** Where a settings selection dialog keeps the picked position. */
interface SelectionStore {
    fun setSelection(index: Int)

    fun selection(): Int
}

/** Keeps the service name picked in the settings. */
abstract class ServiceNameViewModel : ViewModel() {
    // The account's sign-in providers: the log-out dialog (DialogActionListener kind 1) signs them out.
    open val session: AccountProviders get() = AppContainer.getInstance().getSessionProvider()

    abstract suspend fun saveServiceName(name: String)

    // The selection dialog's choice and the string resource of each choice's title, by position.
    abstract val store: SelectionStore

    abstract val titles: List<Int>
}
