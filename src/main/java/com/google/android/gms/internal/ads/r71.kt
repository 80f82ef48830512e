package com.google.android.gms.internal.ads

import app.catalog.ImageSizeInfo
import app.di2.AppContainer
import io.reactivex.Single

/** The app's look-ups of a publication's data by cid (it only sits under this package). */
object r71 {
    /**
     * The white and colour masthead image ids of a publication, from its catalogue entry. Fails
     * when the catalogue has no masthead for the cid.
     */
    @JvmStatic
    fun f(session: Any?, cid: String?): Single<ImageSizeInfo> = Single.fromCallable {
        AppContainer.getInstance().accountProvider.findCatalogEntry(null, cid)?.masthead
            ?: throw IllegalStateException("No masthead for $cid")
    }
}
