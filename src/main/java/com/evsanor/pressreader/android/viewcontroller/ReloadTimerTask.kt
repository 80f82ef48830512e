/*
 * TimerTask that LocalStoreViewController schedules on its daemon reload timer every 120 seconds.
 */
package com.evsanor.pressreader.android.viewcontroller

import java.util.TimerTask

class ReloadTimerTask : TimerTask() {
    override fun run() {
    }
}
