package com.google.android.gms.internal.ads

/**
 * A result handed to a ResultTransformer; the transformers of the app take the response out of a
 * WrappedAdResult.
 */
open class AdResult
