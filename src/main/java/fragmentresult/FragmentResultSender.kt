package fragmentresult

import android.os.Bundle
import androidx.fragment.app.Fragment

/** Hands a result to the listeners the screens of a router registered under the key. */
object FragmentResultSender {

    fun send(result: Bundle, router: Fragment, key: String) {
        router.childFragmentManager.setFragmentResult(key, result)
    }
}
