package app.api

import io.reactivex.SingleSource

/**
 * A step that turns a value into the request that loads what follows from it; TypedMapper hands
 * it to flatMap, which needs a SingleSource back.
 */
interface SingleLoader : (Any?) -> SingleSource<*>
