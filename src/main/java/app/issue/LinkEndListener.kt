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
        linkBuilder.links
            .add(Link(currentType.element, currentTarget.element, ArrayList(currentRects)))
        currentRects.clear()
    }
}
