package readerevents

/** A bookmark was removed from the flow; open bookmark lists drop its article. */
class FlowEvent(val bookmark: Bookmark)
