package com.google.android.gms.internal.ads

import app.catalog.ImageSizeInfo
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import profile.UserProfile
import java.net.URLEncoder
import io.reactivex.Single

/** The app's look-ups of a publication's data by cid (it only sits under this package). */
object PublicationLookups {
    /** A reader's public profile by its id, read when subscribed (callers pick the scheduler). */
    @JvmStatic
    fun profile(service: Service, profileId: String): io.reactivex.rxjava3.core.Single<UserProfile> =
        io.reactivex.rxjava3.core.Single.fromCallable {
            UserProfile(ApiRequest(service, "social/profiles/" + URLEncoder.encode(profileId, "UTF-8") + "/full").get().blockingGet())
        }

    /**
     * The collections of one publication (by its cid), as the server lists them. Read when
     * subscribed; the callers pick the scheduler.
     */
    @JvmStatic
    fun collections(service: Service, cid: String?): Single<app.collections.CollectionList> =
        ApiRequest(service, "collections/").apply { addParam("cid", cid) }.get()
            .map { app.collections.CollectionList.fromJsonArray(it.asJsonArray) }

    /**
     * The white and colour masthead image ids of a publication, from its catalogue entry. Fails
     * when the catalogue has no masthead for the cid.
     */
    @JvmStatic
    fun masthead(session: Any?, cid: String?): Single<ImageSizeInfo> = Single.fromCallable {
        AppContainer.getInstance().accountProvider.findCatalogEntry(null, cid)?.masthead
            ?: throw IllegalStateException("No masthead for $cid")
    }
}
