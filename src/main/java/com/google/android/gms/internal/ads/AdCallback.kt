package com.google.android.gms.internal.ads

/** Marks a transformer that may be registered as a result callback; it adds no members. */
interface AdCallback
