package mvi

/** Marker of the action types a screen and its view model exchange. */
interface ViewAction
