package widget

import publications.StartFragment

/**
 * The home feed as the home-screen widget's "more" opens it: the same top stories, not as the
 * home route.
 */
class WidgetFragment : StartFragment()
