package com.google.android.gms.internal.ads

/** Turns a result into the response callers receive. */
interface ResultTransformer {
    fun transform(result: AdResult): AdResponse
}
