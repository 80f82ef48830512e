package com.google.android.gms.internal.ads

/**
 * The app's own parsed video link (it only sits under this package): metaType is the host's
 * type ("youtube", "vimeo"), videoId the video id on that host and previewUrl the preview image
 * URL. Each is null when the link does not tell it.
 */
class VideoLink(@JvmField val metaType: String?, @JvmField val videoId: String?, @JvmField val previewUrl: String?)
