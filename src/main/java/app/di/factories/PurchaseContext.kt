/*
 * Groups the injected configuration, request helper, general info and Android context, and
 * supplies a fixed yyyy-MM-dd date format.
 */
package app.di.factories

import android.annotation.SuppressLint
import android.content.Context
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import app.di.providers.AppConfiguration
import app.di.providers.GeneralInfo
import um.RequestHelper

class PurchaseContext @Inject constructor(
    val appConfiguration: AppConfiguration,
    val requestHelper: RequestHelper,
    val generalInfo: GeneralInfo,
    val context: Context,
) {

    /**
     * Fixed at true because it is a val with no other assignment.
     */
    val enabled: Boolean = true

    object DateFormatFactory {
        /**
         * Each call returns a new formatter, since SimpleDateFormat instances are not thread-safe
         * to share.
         */
        @SuppressLint("SimpleDateFormat")
        fun newDateFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.US)!!
    }
}
