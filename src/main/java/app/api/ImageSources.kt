/*
 * Provides RxJava sources for image base URLs, thumbnail URLs and client configuration. The URL
 * lookups run their callables on the io scheduler and substitute a built-in fallback when the call
 * fails. They then pass through ResponseTransformers keyed by service id plus a method name,
 * giving each service its own key. Thumbnail results are also mapped through
 * ThumbnailResultMapper.
 */
package app.api

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import session.CurrentSession
import transform.ResponseTransformers

object ImageSources {
    /**
     * A BehaviorSubject replays its latest value to each new subscriber, starting from the default
     * given here.
     */
    val imageUrlSubject: io.reactivex.subjects.BehaviorSubject<String> = io.reactivex.subjects.BehaviorSubject.createDefault("")
    val thumbnailEndpoint: List<String> =
        listOf("https://images.example/docserver/getimage.aspx")

    fun getImageUrls(originalService: Service?): io.reactivex.Single<String> {
        // A null service gives a null key, which string concatenation turns into the key
        // null/getImagesUrls.
        val requestKey: String? = originalService?.getId()?.toString()
        val directLink: io.reactivex.Single<String> =
            io.reactivex.internal.operators.single.SingleFromCallable(ImagesUrlCallable(originalService))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                // value emitted when the request fails
                .onErrorReturnItem("https://resources.example/res/en-us/g3/t259784075/images/")
                .compose(ResponseTransformers.forKey(requestKey + "/" + "getImagesUrls"))
        return directLink
    }

    @JvmStatic
    fun getThumbnailUrls(service: Service?): io.reactivex.internal.operators.single.SingleMap<*, *> {
        val key: String? = service?.getId()?.toString()
        val mainUrl: io.reactivex.Single<List<String>> = io.reactivex.internal.operators.single.SingleFromCallable(ThumbnailUrlsCallable(service))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .onErrorReturnItem(thumbnailEndpoint)
            .compose(ResponseTransformers.forKey("$key/getThumbnailUrls"))
        val transformer: ThumbnailResultMapper = ThumbnailResultMapper(0, DownloadRequest.instance)
        return io.reactivex.internal.operators.single.SingleMap(mainUrl, transformer)
    }

    /**
     * Each read builds a new ApiRequest for the current session, so the getter returns a fresh
     * Single every time.
     */
    val clientConfig: io.reactivex.Single<JsonElement>
        @JvmStatic get() {
            return ApiRequest(CurrentSession.current(), "v1/clientconfig").asSingle()
                .compose(ResponseTransformers.forKey("v1/clientconfig"))
        }
}
