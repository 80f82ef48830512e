package display

import android.content.res.Resources

// The screen's density, for rows built in code rather than inflated from dimension resources.
val density: Float
    get() = Resources.getSystem().displayMetrics.density

// Density-independent pixels to whole pixels, rounded.
val Int.dp2px: Int
    get() = Math.round(this * density)
