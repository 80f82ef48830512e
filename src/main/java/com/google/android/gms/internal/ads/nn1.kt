package com.google.android.gms.internal.ads

/**
 * The app's own parsed video link (it only sits under this package): b is the host's meta type
 * ("youtube", "vimeo"), c the video id on that host and d the preview image URL. Each is null
 * when the link does not tell it.
 */
class nn1(@JvmField val b: String?, @JvmField val c: String?, @JvmField val d: String?)
