package sharing

import com.evsanor.arkansas.android.R

/**
 * The text shown for a failed request, picked from the failure's message: a failure to reach the
 * server (unknown host, refused or timed-out connection) gets the connection text, anything else
 * (or no message) the server-error text. Callers name the lookup three ways.
 */
class ErrorMessages {
    companion object {
        private val connectionFailures = listOf("unable to resolve host", "failed to connect", "timeout", "timed out", "connection refused", "network is unreachable")

        fun getMessageRes(message: String?): Int {
            val text = message?.lowercase() ?: return R.string.error_contacting_server
            return if (connectionFailures.any { text.contains(it) }) R.string.error_connection else R.string.error_contacting_server
        }

        fun messageFor(message: String?): Int = getMessageRes(message)

        fun resourceFor(message: String?): Int = getMessageRes(message)
    }
}
