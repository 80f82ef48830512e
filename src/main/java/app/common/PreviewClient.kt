package app.common

import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds the image server's preview URLs: a base URL (the service's thumbnail or image server)
 * plus the query that names the picture, e.g. "?cid=abc&page=1&date=20240131&ver=3&width=300".
 */
class PreviewClient {

    /** What a preview is of, and at which size; every part is optional. */
    data class PreviewOptions @JvmOverloads constructor(
        val year: String? = null,
        val width: Int? = null,
        val date: Date? = null,
        /** The publication's cid as the issue previews name it. */
        val serviceName: String? = null,
        /** The issue version, so a changed issue gets a new picture. */
        val signature: Int? = null,
        /** The expunge version, for previews that carry no date. */
        val datelessSignature: String? = null,
        val dpi: Int? = null,
        /** The page; issue previews show page 1. */
        val itemID: Int? = null,
        val cid: String? = null,
    )

    /** A preview named by the object that knows its base URL and options. */
    interface Request {
        fun getBaseUrl(): String?
        fun getOptions(): PreviewOptions
    }

    /** Null when the request has no base URL (offline, no service). */
    fun buildUrl(request: Request): String? {
        val base = request.getBaseUrl() ?: return null
        return base + query(request.getOptions())
    }

    /** A stored preview URL at the size the options ask for. */
    fun buildPreviewUrl(url: String, options: PreviewOptions): String = append(url, options)

    /** Like buildPreviewUrl; an absent URL gives an empty string. */
    fun getPreviewUrl(url: String?, options: PreviewOptions): String = if (url == null) "" else append(url, options)

    /** The URL and the query kept apart (for caches keyed by the query); null for an empty URL. */
    fun getPreviewParts(url: String, options: PreviewOptions): Pair<String, String>? {
        if (url.isEmpty()) return null
        return Pair(url, query(options))
    }

    /**
     * An issue's cover: (cid, base URL, query). Null without a base URL or an issue date, which
     * every issue picture needs.
     */
    fun buildIssuePreview(baseUrl: String?, options: PreviewOptions): Triple<String?, String, String>? {
        if (baseUrl.isNullOrEmpty() || options.date == null) return null
        return Triple(options.serviceName ?: options.cid, baseUrl, query(options))
    }

    private fun append(url: String, options: PreviewOptions): String {
        val query = query(options)
        if (query.isEmpty()) return url
        return if (url.contains('?')) url + "&" + query.substring(1) else url + query
    }

    private fun query(options: PreviewOptions): String {
        val builder = Uri.Builder()
        (options.cid ?: options.serviceName)?.let { builder.appendQueryParameter("cid", it) }
        options.itemID?.let { builder.appendQueryParameter("page", it.toString()) }
        options.date?.let { builder.appendQueryParameter("date", SimpleDateFormat("yyyyMMdd", Locale.US).format(it)) }
        options.year?.let { builder.appendQueryParameter("year", it) }
        options.signature?.let { builder.appendQueryParameter("ver", it.toString()) }
        options.datelessSignature?.let { builder.appendQueryParameter("v", it) }
        options.width?.let { builder.appendQueryParameter("width", it.toString()) }
        options.dpi?.let { builder.appendQueryParameter("dpi", it.toString()) }
        val query = builder.build().encodedQuery
        return if (query.isNullOrEmpty()) "" else "?$query"
    }
}
