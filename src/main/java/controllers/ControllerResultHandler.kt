package controllers

import android.content.Intent
import reader.BaseFragment

/** A screen that takes the result of a screen it opened; true when it consumed the result. */
interface ControllerResultHandler {
    fun onControllerResult(controller: BaseFragment, resultCode: Int, result: Intent?): Boolean
}
