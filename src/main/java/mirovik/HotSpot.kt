package mirovik

/**
 * One sponsored location as the server lists it: a circle (centre and radius in metres) inside
 * which the sponsor's service is open to the device. hotspotId and industry go into the sponsor
 * analytics lines, which print "0" for a missing value, so both may be null.
 */
class HotSpot(
    @JvmField val hotspotId: String? = null,
    @JvmField val name: String? = null,
    @JvmField val industry: String? = null,
    @JvmField val latitude: Double = 0.0,
    @JvmField val longitude: Double = 0.0,
    @JvmField val radius: Double = 0.0,
) {
    companion object {
        /** Stands for "not in any hot spot", so readers never meet null. */
        @JvmField
        val NONE = HotSpot()
    }
}
