package com.google.android.gms.internal.ads

import app.catalog.ImageSizeInfo
import app.di2.AppContainer
import io.reactivex.Single

/**
 * The app's masthead lookup (it only sits under this package): the white and colour masthead
 * image ids of a publication, from its catalogue entry. Fails when the catalogue has no masthead
 * for the cid.
 */
object r71 {
    @JvmStatic
    fun f(session: Any?, cid: String?): Single<ImageSizeInfo> = Single.fromCallable {
        AppContainer.getInstance().accountProvider.findCatalogEntry(null, cid)?.masthead
            ?: throw IllegalStateException("No masthead for $cid")
    }
}
