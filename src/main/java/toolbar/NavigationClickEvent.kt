package toolbar

/** Posted on the event bus after a navigation bar tab has handled its click. */
class NavigationClickEvent
