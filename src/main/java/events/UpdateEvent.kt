package events

/**
 * Posted to a screen's live data when its content was updated and should be shown again.
 */
class UpdateEvent
