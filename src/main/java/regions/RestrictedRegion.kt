package regions

import com.evsanor.pressreader.android.newspaperview.PageRegion

/** A page region shown only to readers with access to the issue; the overlay hides it otherwise. */
interface RestrictedRegion : PageRegion
