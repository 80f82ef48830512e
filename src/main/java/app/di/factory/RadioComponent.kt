package app.di.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evsanor.pressreader.android.core.ServiceManager
import evlenix.ReadingMapHelper
import imaging.RadioServiceConnection
import provision.Provider
import radio.RadioViewModel

/**
 * The radio screen's part of the graph. RadioFragment takes its view model factory from the
 * component registered in [component]; each view model gets a new connection to the radio service.
 */
class RadioComponent(
    private val connectionProvider: Provider<RadioServiceConnection>,
    private val serviceManager: ServiceManager,
    private val readingMapHelper: Provider<ReadingMapHelper>,
) {

    fun viewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            RadioViewModel(connectionProvider.get(), serviceManager, readingMapHelper.get()) as T
    }

    companion object {
        /** Null until the app's graph registers the radio's part. */
        @JvmStatic
        var component: RadioComponent? = null
    }
}
