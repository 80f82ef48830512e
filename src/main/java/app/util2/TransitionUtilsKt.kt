/*
 * FragmentTransaction extensions that set enter and exit animations, plus an activity helper that
 * opens this app's system settings page. JvmName keeps the Java-facing class name
 * TransitionUtilsKt.
 */
@file:JvmName("TransitionUtilsKt")

package app.util2

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import utils.AccountUtils
import com.evsanor.arkansas.android.R

fun FragmentTransaction.setFadeAnimations() {
    // The two zeros leave pop enter and pop exit without animation.
    setCustomAnimations(
        R.anim.fade_in,
        R.anim.fade_out,
        0,
        0
    )
}

fun FragmentTransaction.setScaleAnimations() {
    // Tablets get the scale-and-fade pair, and other devices fall back to the slide-down pair.
    if (AccountUtils.isTablet()) {
        setCustomAnimations(
            R.anim.scale_fade_in,
            R.anim.scale_fade_out,
            0,
            0
        )
    } else {
        setSlideDownAnimations()
    }
}

fun FragmentTransaction.setSlideDownAnimations() {
    setCustomAnimations(
        R.anim.slide_down_in,
        R.anim.slide_down_out,
        0,
        0
    )
}

fun FragmentActivity.openAppSettings(){
    val intent = Intent().apply {
        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package URI tells the settings screen which app's details page to show.
        data = Uri.fromParts("package", packageName, null)
    }
    startActivity(intent)
}
