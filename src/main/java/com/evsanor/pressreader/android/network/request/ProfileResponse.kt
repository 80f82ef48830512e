package com.evsanor.pressreader.android.network.request

/** The answer to a ProfileRequest: a Success with the response element, or the Error it failed with. */
class ProfileResponse(val request: ProfileRequest, val result: RequestResult)

/** Sealed so that a result that is not a Success is an Error. */
sealed interface RequestResult
