package app.collections

/**
 * Posted on the event bus when the vote counts of a module (a poll or voting block) arrive; votes
 * holds one count per option, in the module's option order.
 */
class VoteEvent(
    @JvmField val moduleId: String?,
    @JvmField val votes: IntArray?
)
