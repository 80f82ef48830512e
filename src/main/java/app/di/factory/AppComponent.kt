package app.di.factory

import android.content.Context
import provision.Provider

/** The app component's parts the radio's factories take. */
object AppComponent {
    object ComponentImpl {
        /** The application's context, read from the component's own provider on each get. */
        class ContextProvider(private val context: javax.inject.Provider<*>) : Provider<Context> {
            override fun get(): Context = context.get() as Context
        }
    }
}
