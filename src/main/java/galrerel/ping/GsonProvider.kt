/*
 * Builds the Gson used for pings by registering the multimedia ping serializer, passing the
 * builder through PingGson.configure and then creating it. DEFAULT is a shared instance that
 * serves as a lazy initializer.
 */
package galrerel.ping

import com.google.android.gms.internal.ads.PingGson
import com.google.gson.GsonBuilder
import com.galrerel.compass.core.model.multimedia.MultimediaPingData
import com.galrerel.compass.core.model.multimedia.MultimediaPingDataSerializer

class GsonProvider : () -> Any {
    companion object {
        val DEFAULT = GsonProvider()
    }

    override fun invoke(): Any {
        val builder = GsonBuilder().registerTypeAdapter(
            MultimediaPingData::class.java,
            MultimediaPingDataSerializer()
        )

        return PingGson.configure(builder).create()
    }
}
