package com.evsanor.pressreader.android.deeplinking

import android.net.Uri
import app.common.MutableRef
import io.reactivex.Single

/**
 * Turns a link into the place it opens. The answer is a MutableRef so that a link that names no
 * known place still completes, with a null value.
 */
class DeepLinking {

    fun resolve(uri: Uri): Single<MutableRef<DeepLinkItem?>> = Single.fromCallable {
        MutableRef(itemOf(uri))
    }

    /**
     * The place is the link's last path segment, or its host for app links such as
     * "app://mylibrary?cid=..."; names are compared without case.
     */
    private fun itemOf(uri: Uri): DeepLinkItem? {
        val name = (uri.lastPathSegment ?: uri.host)?.lowercase() ?: return null
        return when (name) {
            "catalog", "publications", "localstore" -> DeepLinkItem.PublicationsCatalog()
            "mypublications" -> DeepLinkItem.MyPublications(false)
            "mylibrary" -> DeepLinkItem.MyLibrary(uri.getQueryParameter("cid"))
            "newsfeed", "news_feed" -> DeepLinkItem.Newsfeed()
            else -> null
        }
    }
}
