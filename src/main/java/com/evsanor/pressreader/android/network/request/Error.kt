package com.evsanor.pressreader.android.network.request

/** The network or server error the request failed with, kept to be rethrown by the reader. */
class Error(val error: Throwable) : RequestResult
