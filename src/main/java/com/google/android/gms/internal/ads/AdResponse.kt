package com.google.android.gms.internal.ads

/**
 * A response with the status it ended in; transformers hand it on unchanged.
 */
class AdResponse(val status: Status) {
    enum class Status { SUCCESS, ERROR }
}
