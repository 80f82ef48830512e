/*
 * Sends get-config and gathers the string elements of the response into a map that is returned
 * after parsing.
 */
package app.api

import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable
import app.common.MutableRef

class ConfigCall(val service: Service) : Callable<Any> {

    override fun call(): Any {
        val request = ApiRequest("get-config", false)
        val current = MutableRef<String>()
        val result = mutableMapOf<String, String>()
        // Both listeners share current, and for each element the start callback runs before the
        // end-text callback. Whatever the start listener stores is therefore present when the end
        // listener writes to result, whatever order the listeners were registered in.
        request.root.getChild("string").setEndTextElementListener(ConfigEndListener(current, result))
        request.root.getChild("string").setStartElementListener(ConfigStartListener(current))
        request.execute(service, null)
        return result
    }

}
