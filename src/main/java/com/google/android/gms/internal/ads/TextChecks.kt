package com.google.android.gms.internal.ads

/**
 * The app's own text check (it only sits under this package): its callers use hasText() as "has text"
 * before showing a title, loading an image URL or opening an account page.
 */
object TextChecks {

    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
