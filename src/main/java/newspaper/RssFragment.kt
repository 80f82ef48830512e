package newspaper

import publications.StartFragment

/**
 * The edition with a single RSS feed shows that feed where others ask to sign in: the start
 * screen's feed.
 */
class RssFragment : StartFragment()
