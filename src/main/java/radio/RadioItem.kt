package radio

import radiomodel.RadioData

/** Radio data with no regions of its own; the page preview falls back to it. */
class RadioItem : RadioData
