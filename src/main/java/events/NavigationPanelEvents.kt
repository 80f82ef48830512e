package events

/** What the page reader's navigation panel posts on the app-wide bus. */
object NavigationPanelEvents {
    /** A button of the panel was pressed; listeners hide their own popups in answer. */
    class ButtonClicked
}
