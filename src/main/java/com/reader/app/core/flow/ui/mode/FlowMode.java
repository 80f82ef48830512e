package com.reader.app.core.flow.ui.mode;

/**
 * Which flow a native smart-flow screen shows. The flow list reads ordinals: 1 to 3 name the
 * reading-tracker source (Search, Topnews, Bookmarks) and 5 and 6 (the profile and opinion covers)
 * drop the list's top padding, so the order must stay as it is.
 */
public enum FlowMode {
    SmartFlow,
    Search,
    TopNews,
    Bookmarks,
    Similar,
    Profile,
    Opinion
}
