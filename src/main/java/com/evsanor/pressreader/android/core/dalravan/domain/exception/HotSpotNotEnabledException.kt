package com.evsanor.pressreader.android.core.dalravan.domain.exception

/** The sponsor's content was asked for while the device holds no hot-spot access. */
class HotSpotNotEnabledException : Exception("Hot spot access is not enabled")
