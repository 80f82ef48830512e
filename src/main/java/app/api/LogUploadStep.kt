/*
 * Runs after a JSON response. It uploads the log file only if LogUploader holds a non-empty access
 * token whose expiry, in epoch seconds, is still ahead of the current time. Otherwise it throws.
 */
package app.api

import com.google.gson.JsonElement
import java.io.File

internal class LogUploadStep(
    private val uploader: LogUploader,
    private val logFile: File
) : (JsonElement) -> io.reactivex.Single<String> {
    override fun invoke(t: JsonElement): io.reactivex.Single<String> {
        if (LogUploader.accessToken.length > 0 &&
            LogUploader.tokenExpiresAt > System.currentTimeMillis() / 1000) {
            return LogUploader.upload(logFile, LogUploader.accessToken)
        }
        throw Exception("Cannot get access token to upload logs")
    }
}
