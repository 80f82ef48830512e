package app.publications

import app.di2.AppContainer
import navigation.NavBarProvider

// The older hub lambdas of this package reach the app's navigation through Injector.instance().
internal object Injector {
    fun instance(): Injector = this

    // Opens the hubs' dialogs (the notification prompt) over a router; the container holds it.
    fun getNavigator(): NavBarProvider = AppContainer.getInstance().billingClientProvider
}
