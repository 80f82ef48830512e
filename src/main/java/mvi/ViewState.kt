package mvi

/** What a screen shows; a view model publishes one at a time. */
interface ViewState
