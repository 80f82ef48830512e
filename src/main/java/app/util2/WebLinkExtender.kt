package app.util2

/**
 * What the container holds to extend web links the app opens for a partner's web content. The
 * build's default does nothing; an edition with its own web viewer sets its extender on the
 * container at start-up.
 */
interface WebLinkExtender
