package com.google.android.gms.internal.ads

/** An AdResult that carries the response it was made from. */
class WrappedAdResult(val response: AdResponse) : AdResult()
