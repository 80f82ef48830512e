package app.downloads

import android.app.PendingIntent
import android.content.Intent
import app.di2.AppContainer

/**
 * PendingIntents of the download notifications. A tap brings the app back as the launcher would:
 * to the running task when there is one, with a new one otherwise.
 */
object DownloadIntentFactory {

    /** [requestCode] keeps the intents of different notification kinds apart. */
    @JvmStatic
    fun create(requestCode: Int): PendingIntent {
        val context = AppContainer.getInstance().getContext()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
