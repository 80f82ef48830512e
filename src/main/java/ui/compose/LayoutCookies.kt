/*
 * Helpers over layout coordinates. boundsOf asks the parent for this node's bounds, or falls back
 * to its own packed size at the origin. rootOf follows E() to the topmost node and then the l
 * chain to its end. LayoutCookies accepts cookies and drops them.
 */
package ui.compose

import androidx.compose.ui.node.c_2
import androidx.compose.ui.node.o_2

import geometry.Bounds
import geometry.PackedOffset

import http.CookieStore
import http.WebUrl

import layout.Coordinates

fun c_2.boundsOf(): Bounds {
    val parent = E()
    return if (parent != null) {
        (parent as o_2).M(this, true)
    } else {
        // The size is packed as width in the upper and height in the lower 32 bits.
        val size = d_4
        // With a size of 0x0000006400000032, the bounds become 0, 0, 100, 50.
        Bounds(0.0f, 0.0f, (size shr 32).toInt().toFloat(), (size and 0xffffffffL).toInt().toFloat())
    }
}

fun o_2.rootOf(): Coordinates {
    var root: Coordinates = this
    var parent = E()
    while (parent != null) {
        root = parent
        parent = root.E()
    }
    // A root that is not an o_2 is returned as is, without following l.
    var rootCoordinator = root as? o_2 ?: return root
    var wrapper = rootCoordinator.l
    while (wrapper != null) {
        rootCoordinator = wrapper
        wrapper = rootCoordinator.l
    }
    return rootCoordinator
}

fun Coordinates.getPosition(): Long {
    return N(PackedOffset.ZERO)
}

class LayoutCookies : CookieHandler, CookieStore {

    // Cookies are neither supplied nor stored.
    override fun loadCookies(url: WebUrl) {

    }

    override fun saveCookies(url: WebUrl, cookies: List<*>) {

    }
}
