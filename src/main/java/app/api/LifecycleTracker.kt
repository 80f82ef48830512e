package app.api

/**
 * Held by a view model for its whole life. Its holder reads nothing from it yet, so it carries no
 * state.
 */
class LifecycleTracker
