package mirovik

/** An activity that can show the hot-spot popup when the hot-spot button is tapped. */
interface HotSpotPopupHost {
    fun showHotSpotPopup()
}
