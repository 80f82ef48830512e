package app.shared.common.base.localstore;

/** How a store or library list shows its covers; tablets offer all four, phones List and Grid. */
public enum ViewMode {
    List,
    GridSmall,
    Grid,
    Newsstand
}
