package com.evsanor.pressreader.android.deeplinking

import android.net.Uri
import app.common.MutableRef
import app.deeplink.DeepLinkResolver
import io.reactivex.Single

/**
 * Turns a link into the place it opens. The answer is a MutableRef so that a link that names no
 * known place still completes, with a null value.
 */
class DeepLinking {

    fun resolve(uri: Uri): Single<MutableRef<DeepLinkItem?>> {
        // A web address is first turned into the app's own link (DeepLinkResolver asks the
        // server about publication and catalogue paths), whose place is then looked up as usual.
        if ("http".equals(uri.scheme, true) || "https".equals(uri.scheme, true)) {
            @Suppress("UNCHECKED_CAST")
            return (DeepLinkResolver(this).invoke(uri) as Single<Uri>).map { MutableRef(itemOf(it)) }
        }
        return Single.fromCallable { MutableRef(itemOf(uri)) }
    }

    /**
     * The place is the link's last path segment, or its host for app links such as
     * "app://mylibrary?cid=..."; names are compared without case. A catalogue link with a cid
     * ("order" from a catalogue address, "open" from a publication address, with the issue's
     * date when it names one) opens that title. "channel" (a reader's channel, "/@profile/..."),
     * like any other name, opens nothing: the app has no screen for it.
     */
    private fun itemOf(uri: Uri): DeepLinkItem? {
        val name = (uri.lastPathSegment ?: uri.host)?.lowercase() ?: return null
        val cid = uri.getQueryParameter("cid")
        return when (name) {
            "catalog", "publications", "localstore", "order", "open" ->
                if (cid.isNullOrEmpty()) DeepLinkItem.PublicationsCatalog() else DeepLinkItem.Publication(cid, uri.getQueryParameter("date"))
            "mypublications" -> DeepLinkItem.MyPublications(false)
            "mylibrary" -> DeepLinkItem.MyLibrary(cid)
            "newsfeed", "news_feed" -> uri.getQueryParameter("articleId")?.let { DeepLinkItem.Article(it) } ?: DeepLinkItem.Newsfeed()
            "hotspot_map" -> DeepLinkItem.HotSpot()
            else -> null
        }
    }
}
