package navigation

import android.content.Intent
import com.evsanor.pressreader.android.core.RouterFragment
import reader.BaseFragment

/**
 * The activity that hosts the routers. Screens reach the routers through it and hand it their
 * results when they close.
 */
interface ActivityResultListener {

    fun getRouter(): RouterFragment?

    fun getDialogRouter(): RouterFragment?

    /** True when the activity consumed the result. */
    fun onFragmentResult(fragment: BaseFragment, resultCode: Int, data: Intent?): Boolean
}
