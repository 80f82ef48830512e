@file:JvmName("ErrorReporting")

package logging

/** Logs a failure the screen recovers from, so it still shows up in the logs' error trees. */
fun Throwable.reportError() {
    Logger2.instance.logException(this)
}
