package app.api

import android.sax.StartElementListener
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

/** A get-bundles `<cids><item cid=".."/></cids>` entry: a title the bundle last started covers. */
class CidListener(val current: Ref.ObjectRef<Bundle?>) : StartElementListener {

    override fun start(attributes: Attributes?) {
        val cid = attributes?.getValue("cid") ?: return
        current.element?.cids?.add(cid)
    }
}
