package app.api

import android.sax.StartElementListener
import org.xml.sax.Attributes

/**
 * Gathers the product ids of get-bundles' bundle groups; a bundle sold only inside a group is not
 * standalone.
 */
class BundleGroupListener(val groupNames: ArrayList<String>) : StartElementListener {

    override fun start(attributes: Attributes?) {
        val productId = attributes?.getValue("product-id") ?: return
        groupNames.add(productId)
    }
}
