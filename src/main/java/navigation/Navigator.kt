package navigation

/**
 * The screen factory's navigator handle. Each factory call gives a new one, so it keeps no state.
 */
class Navigator
