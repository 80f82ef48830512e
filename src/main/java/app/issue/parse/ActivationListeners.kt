package app.issue.parse

import android.sax.EndTextElementListener
import app.common.MutableRef

// Listeners of the activation response's single values; each stores its element's text on the
// downloader's item (or in the reference the parse reads afterwards).

class CertificateListener(private val downloader: MyLibraryItemDownloader) : EndTextElementListener {
    override fun end(body: String) {
        downloader.item.certificate = body
    }
}

/** The issue id the server activated. */
class IssueListener(private val downloader: MyLibraryItemDownloader) : EndTextElementListener {
    override fun end(body: String) {
        downloader.item.issueId = body
    }
}

class EncryptionTypeListener(private val downloader: MyLibraryItemDownloader) : EndTextElementListener {
    override fun end(body: String) {
        downloader.item.encryptionType = body.toIntOrNull() ?: 0
    }
}

/** ScreenshotProtectionLevel; MaxNumberOfScreenshot, when present, decides instead. */
class ProtectionLevelListener(private val level: MutableRef<Int>) : EndTextElementListener {
    override fun end(body: String) {
        level.value = body.toIntOrNull()
    }
}

/** EnableTTS: whether the issue may be read aloud. */
class TtsFlagListener(private val downloader: MyLibraryItemDownloader) : EndTextElementListener {
    override fun end(body: String) {
        downloader.item.radioSupported = "true".equals(body, ignoreCase = true) || body == "1"
    }
}

/** ThumbnailUrlsByWidth: the page thumbnails are fetched from these. */
class ThumbnailWidthUrlListener(private val downloader: MyLibraryItemDownloader) : EndTextElementListener {
    override fun end(body: String) {
        downloader.item.thumbnailWidthUrls.add(body)
        downloader.thumbnailTask.urls.add(body)
    }
}

/**
 * StatusCode: the server's verdict on the activation, kept on the item. Any code but 0 refuses
 * the device this issue: its download stops and the answer is read no further, so the activation
 * fails and no part is fetched.
 */
class StatusCodeListener(private val downloader: MyLibraryItemDownloader) : EndTextElementListener {
    override fun end(body: String) {
        val code = body.trim().toIntOrNull()
        downloader.item.activationStatus = code
        if (code != 0) {
            downloader.item.cancelDownload()
            throw IllegalStateException("Activation of ${downloader.item.key} refused: $code")
        }
    }
}
