/*
 * Shared no-op click listener; setting it on a view makes that view clickable, so it swallows
 * taps.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.view.View

object EmptyClickListener  : View.OnClickListener {
    override fun onClick(v: View?) {}
}
