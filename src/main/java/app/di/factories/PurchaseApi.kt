/*
 * Wraps an injected RequestHelper and declares no methods of its own.
 */
package app.di.factories

import javax.inject.Inject
import um.RequestHelper

class PurchaseApi @Inject constructor(val requestHelper: RequestHelper) {
}
