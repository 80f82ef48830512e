package app.viewutils

/**
 * Moves the view to [offset] pixels below its laid-out place, animated, so banners and lists
 * make room for a toolbar or a banner without a new layout pass.
 */
fun android.view.View.slideTo(offset: Int) {
    animate().cancel()
    if (translationY == offset.toFloat()) {
        return
    }
    animate().translationY(offset.toFloat()).setDuration(200L).start()
}
