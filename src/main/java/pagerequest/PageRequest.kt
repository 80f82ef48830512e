package pagerequest

import radiomodel.Region2

/** A thumbnail wanted for one region of the radio's playlist. */
class PageRequest(@JvmField val region: Region2)
