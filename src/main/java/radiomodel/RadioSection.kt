package radiomodel

/** A section of the radio's playlist: its title and the regions read under it. */
class RadioSection(@JvmField val title: String?, @JvmField val items: List<Region2>)
