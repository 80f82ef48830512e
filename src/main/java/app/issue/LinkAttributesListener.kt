/*
 * When each link element starts, stores its type and target attributes in shared holders that
 * LinkEndListener reads when the element ends.
 */
package app.issue

import android.sax.StartElementListener
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class LinkAttributesListener(
    private val currentType: Ref.ObjectRef<String>,
    private val currentTarget: Ref.ObjectRef<String>
) : StartElementListener {
    override fun start(attributes: Attributes) {
        currentType.element = attributes.getValue("type")
        currentTarget.element = attributes.getValue("target")
    }
}
