/*
 * Factory.create takes the instance from UrlMovementMethod.getInstance() and sets its
 * urlClickListener to a new UrlClickHandler for the given context.
 */
package app.util2

import android.content.Context
import links.UrlMovementMethod

class LinkHandlers : UrlMovementMethod() {
    object Factory {
        @JvmStatic
        fun create(context: Context): UrlMovementMethod {
            return UrlMovementMethod.getInstance().apply {
                urlClickListener = UrlClickHandler(context)
            }
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
