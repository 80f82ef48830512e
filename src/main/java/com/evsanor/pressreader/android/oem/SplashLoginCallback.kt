/*
 * Ignores the received JSON and sets the owner's login state to Refreshed.
 */
package com.evsanor.pressreader.android.oem

import com.google.gson.JsonElement

class SplashLoginCallback(
        val owner: SplashViewModel
): Function1<JsonElement, Unit> {
    override fun invoke(p1: JsonElement) {
        owner.loginState.value = LoginState.Refreshed()
    }
}
