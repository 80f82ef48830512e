/*
 * Acts as an RxJava consumer whose kind picks its role: kinds 0 to 3 forward each value to a
 * stored function, and other kinds post a download notification. The notification path reads the
 * issue from the event and skips all work when the auto-download setting is silent. Otherwise it
 * formats the title and issue date with the device's default locale.
 */
package app.accounts.authorization

import android.app.NotificationManager
import app.di2.AppContainer
import app.download.DownloadRequestEvent
import app.downloads.DownloadIntentFactory
import io.reactivex.functions.Consumer
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import java.util.Locale

/**
 * Kinds 0..3 pass the value on to a wrapped function; any other kind shows the
 * "issue available" notification for a downloaded issue.
 */
class DownloadNotificationConsumer(val kind: Int, val target: Any) : Consumer<Any?> {
    override fun accept(value: Any?) {
        if (this.kind in 0..3) {
            @Suppress("UNCHECKED_CAST")
            (this.target as (Any?) -> Any?).invoke(value)
            return
        }
        // For other kinds, target must be a DownloadService and the value a DownloadRequestEvent. Either
        // mismatch throws ClassCastException.
        val service = this.target as DownloadService
        val event = value as DownloadRequestEvent
        val i = DownloadService.START_ID
        val context = service.getBaseContext()
        val item = event.item
        if (!AppContainer.getInstance().getAppConfiguration().autoDownload.silent) {
            val dialogFactory = AppContainer.getInstance().getAlertDialogFactory()
            val appContext = AppContainer.getInstance().getContext()
            val link = DeepLinkItem.MyLibrary(item.cid)
            val text = context.getString(R.string.auto_download_issue_available, item.title)
            // The date pattern comes from a string resource, so the shown date follows both the
            // app's resources and Locale.getDefault().
            val dateFormat = context.getString(R.string.date_format_1)
            val locale = Locale.getDefault()
            val issueDate = java.text.SimpleDateFormat(dateFormat, locale).format(item.getIssueDate())
            val builder = dialogFactory.buildNotification(appContext, null, link, text, issueDate, "com.evsanor.pressreader.android.channel_download")
            builder.setAutoCancel(true)
            // The notification is then posted under the hash of the item key, so a later event for
            // the same item replaces the earlier notification instead of adding another.
            builder.setContentIntent(DownloadIntentFactory.create(1))
            (context.getSystemService("notification") as NotificationManager).notify(item.getKey().hashCode(), builder.build())
        }
    }
}
