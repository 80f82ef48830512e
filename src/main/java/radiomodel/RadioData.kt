package radiomodel

/** What the radio plays from: an issue's regions, a feed, or one article. */
interface RadioData
