/*
 * Creates ViewModels by looking up a provider in the injected class-to-provider map, first by
 * exact class and then by the first registered subtype. A failed lookup throws
 * IllegalArgumentException directly. A failing provider is logged through Logger2 and rethrown
 * wrapped in a RuntimeException.
 */
package app.di2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import logging.Logger2
import javax.inject.Provider

/** View Model Factory */
class ViewModelFactory(
        val viewModels: Map<Class<out ViewModel>, Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var provider = viewModels[modelClass]
        if (provider == null) {
            // If a base class is requested and several subtypes are registered, the map's
            // iteration order decides which entry wins.
            val entry = viewModels.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }
            provider = entry?.value ?: throw IllegalArgumentException("unknown model class $modelClass")
        }
        try {
            return provider.get() as T
        } catch (e: Exception) {
            Logger2.instance.d(e)
            throw RuntimeException(e)
        }
    }
}
