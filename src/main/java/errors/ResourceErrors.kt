package errors

import android.content.Context
import app.common.Resource
import com.evsanor.arkansas.android.R
import java.io.IOException

/**
 * Turns a failed load into the Error resource screens show. Connection failures get the
 * connection text and may be retried; any other failure shows its own message.
 */
object ResourceErrors {
    @JvmStatic
    fun <T> from(context: Context, error: Throwable): Resource<T> =
        if (error is IOException) {
            Resource.Error(context.getString(R.string.error_connection), true)
        } else {
            Resource.Error(error.message ?: context.getString(R.string.error_dialog_title), false)
        }
}
