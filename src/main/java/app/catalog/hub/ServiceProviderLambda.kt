/*
 * Returns the app container's account provider each time it is invoked.
 */
package app.catalog.hub

import app.di2.AppContainer

internal object ServiceProviderLambda :
    () -> Any? {
    override fun invoke(): Any? {
        return AppContainer.getInstance().getAccountProvider()
    }
}
