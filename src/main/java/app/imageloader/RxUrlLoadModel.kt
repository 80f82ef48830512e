package app.imageloader

import io.reactivex.Single

/**
 * A simple model class that holds the [Single<String>]
 * yielding the image URL and the [String] key of this load.
 *
 * @param source The [Single<String>] which will yield the resolved URL.
 * @param objectKey An immutable tag that uniquely idendifies this load request.
 */
data class RxUrlLoadModel(val source: Single<String>, val objectKey: String)
