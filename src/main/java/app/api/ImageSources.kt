package app.api

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import session.CurrentSession
import transform.ResponseTransformers

object ImageSources {
    val imageUrlSubject: pw.a_2<String> = pw.a_2.q("")
    val thumbnailEndpoint: List<String> =
        listOf("https://images.example/docserver/getimage.aspx")

    /**
     * The cache key is the service id plus "/getImagesUrls"; a null service gives
     * "null/getImagesUrls", so every call without an id shares one key.
     */
    fun getImageUrls(originalService: Service?): sv.s_2<String> {
        val requestKey: String? = originalService?.getId()
        val directLink: sv.s_2<String> =
            fw.p_2(ImagesUrlCallable(originalService))
                .r(ow.a_2.c)
                // value emitted when the request fails
                .l("https://resources.example/res/en-us/g3/t259784075/images/")
                .f(ResponseTransformers.forKey(requestKey + "/" + "getImagesUrls"))
        return directLink
    }

    /**
     * Keyed as "<id>/getThumbnailUrls", it falls back to thumbnailEndpoint on failure, then
     * ThumbnailResultMapper maps the list.
     */
    fun getThumbnailUrls(service: Service?): fw.r_2<*, *> {
        val key: String? = service?.getId()
        val mainUrl: sv.s_2<List<String>> = fw.p_2(ThumbnailUrlsCallable(service))
            .r(ow.a_2.c)
            .l(thumbnailEndpoint)
            .f(ResponseTransformers.forKey("$key/getThumbnailUrls"))
        val transformer: ThumbnailResultMapper = ThumbnailResultMapper(0, DownloadRequest.instance)
        return fw.r_2(mainUrl, transformer)
    }

    /**
     * A new request is built on every read, using the session current at that moment.
     */
    val clientConfig: sv.s_2<JsonElement>
        get() {
            return ApiRequest(CurrentSession.current(), "v1/clientconfig").asSingle()
                .f(ResponseTransformers.forKey("v1/clientconfig"))
        }
}
