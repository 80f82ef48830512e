package mvi

/** Marker of the event types a screen and its view model exchange. */
interface ViewEvent
