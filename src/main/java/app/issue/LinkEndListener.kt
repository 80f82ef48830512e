package app.issue

import android.sax.EndElementListener
import kotlin.jvm.internal.Ref

class LinkEndListener(
    private val linkBuilder: Link.LinkBuilder,
    private val currentType: Ref.ObjectRef<String>,
    private val currentTarget: Ref.ObjectRef<String>,
    private val currentRects: MutableList<LayoutRect>
) : EndElementListener {
    /**
     * Copies the rects before clearing the shared buffer, so the next link starts empty.
     */
    override fun end() {
        // A link without a type still leads to its target; one without a target leads nowhere.
        val type: String = currentType.element ?: ""
        val target: String? = currentTarget.element
        if (target != null) {
            linkBuilder.links
                .add(Link(type, target, ArrayList(currentRects)))
        }
        currentRects.clear()
    }
}
