package pa

/**
 * The module of the article-preview layout binding; ScreenSizeProvider measures the screen
 * itself, so the module carries no state.
 */
class LayoutManagerModule
