package common

import android.view.View
import android.widget.Toast
import com.evsanor.arkansas.android.R
import io.reactivex.functions.Consumer
import logging.Logger2

/**
 * Error side of a load that fills a view: the error is logged and the reader told the content
 * could not be loaded, in the view's context.
 */
class ViewConsumer(private val view: View) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        Logger2.logError(t)
        if (view.isAttachedToWindow) {
            Toast.makeText(view.context, R.string.error_problem_internet_connection, Toast.LENGTH_LONG).show()
        }
    }
}
