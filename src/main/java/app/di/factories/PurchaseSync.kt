/*
 * Holds an injected RequestHelper; PurchaseProvider's binding 0 builds it.
 */
package app.di.factories

import javax.inject.Inject
import app.di.providers.GeneralInfo
import um.RequestHelper

class PurchaseSync @Inject() constructor(val requestHelper: RequestHelper, generalInfo: GeneralInfo)
